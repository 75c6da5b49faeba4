-- Area 03: staff rights, POS terminals and devices, quick keys.
ALTER TABLE userinfo ADD COLUMN IF NOT EXISTS kdsflag INT DEFAULT 0;
CREATE TABLE IF NOT EXISTS usergroup (
  epid INT NOT NULL,
  pgid INT NOT NULL,
  PRIMARY KEY (epid, pgid)
);
-- privilege groups; maxchange = the largest change/discount the group allows
CREATE TABLE IF NOT EXISTS privilegegroup (
  pgid INT PRIMARY KEY,
  pgname VARCHAR(64),
  maxchange DECIMAL(12,2) DEFAULT 0
);
CREATE TABLE IF NOT EXISTS groupprivilege (
  pgid INT NOT NULL,
  pvno VARCHAR(32) NOT NULL,
  PRIMARY KEY (pgid, pvno)
);
CREATE TABLE IF NOT EXISTS orgpos (
  posno VARCHAR(32) PRIMARY KEY,
  posname VARCHAR(64),
  computerip VARCHAR(64),
  ognid INT
);
CREATE TABLE IF NOT EXISTS possn (
  sn VARCHAR(128) PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS sessionbl (
  deviceno VARCHAR(64) PRIMARY KEY,
  blid INT
);
CREATE TABLE IF NOT EXISTS deviceinfokey (
  deviceno VARCHAR(64) PRIMARY KEY,
  infokey VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS printerdevice (
  pdid INT AUTO_INCREMENT PRIMARY KEY,
  computerip VARCHAR(64),
  printername VARCHAR(64),
  printerip VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS ognbasestation (
  id INT AUTO_INCREMENT PRIMARY KEY,
  computerip VARCHAR(64),
  stationno VARCHAR(32),
  stationip VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS costdepartment (
  cdid INT PRIMARY KEY,
  cdname VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS brand (
  brandname VARCHAR(64),
  logo VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS advertisingsettings (
  id INT AUTO_INCREMENT PRIMARY KEY,
  ognid INT,
  imageurl VARCHAR(255),
  sort INT DEFAULT 0
);
-- the key the POS's card reader needs for member cards
CREATE TABLE IF NOT EXISTS readingcard (
  cardkey VARCHAR(128)
);
CREATE TABLE IF NOT EXISTS userquickkeys (
  epno VARCHAR(32) PRIMARY KEY,
  quickkeys TEXT
);
-- head office clock read at start-up; difference = head office minus store, seconds
CREATE TABLE IF NOT EXISTS websitedatetime (
  id INT AUTO_INCREMENT PRIMARY KEY,
  webtime DATETIME,
  storetime DATETIME,
  difference BIGINT
);
