-- Store tables shared by several areas; each area's own tables follow in schema-*.sql.
CREATE TABLE IF NOT EXISTS organizations (
  ognid INT PRIMARY KEY,
  ognno VARCHAR(32),
  ognname VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS userinfo (
  epid INT AUTO_INCREMENT PRIMARY KEY,
  epno VARCHAR(32) NOT NULL,
  epname VARCHAR(64),
  userpwd VARCHAR(64),
  cardno VARCHAR(64),
  userstate INT DEFAULT 0,
  snkey VARCHAR(128),
  deleteflag INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS `table` (
  tableid INT AUTO_INCREMENT PRIMARY KEY,
  tableno VARCHAR(32) NOT NULL,
  tablename VARCHAR(64),
  blid INT,
  ttid INT,
  seats INT DEFAULT 0,
  tablestatus INT DEFAULT 0,
  billid INT
);
CREATE TABLE IF NOT EXISTS billlist (
  billid INT AUTO_INCREMENT PRIMARY KEY,
  billno VARCHAR(32),
  tableno VARCHAR(32),
  parentbillid INT,
  blid INT,
  ptid INT,
  menuid INT,
  guests INT DEFAULT 0,
  tables INT DEFAULT 1,
  waiter VARCHAR(32),
  epno VARCHAR(32),
  billstate INT DEFAULT 0,
  opentime DATETIME,
  closetime DATETIME,
  dayvalue VARCHAR(10),
  payshift INT,
  billshiftid INT,
  amount DECIMAL(12,2) DEFAULT 0,
  discountamount DECIMAL(12,2) DEFAULT 0,
  freeamount DECIMAL(12,2) DEFAULT 0,
  payamount DECIMAL(12,2) DEFAULT 0,
  discountrate DECIMAL(6,2) DEFAULT 100,
  dsid INT,
  remark VARCHAR(255),
  uploadflag INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS billdetailedlist (
  billdetailedid INT AUTO_INCREMENT PRIMARY KEY,
  billid INT NOT NULL,
  tableno VARCHAR(32),
  parentid INT,
  dishesid INT,
  dishesno VARCHAR(32),
  dishesname VARCHAR(100),
  rcid INT,
  price DECIMAL(12,2) DEFAULT 0,
  count DECIMAL(12,3) DEFAULT 0,
  weight DECIMAL(12,3),
  amount DECIMAL(12,2) DEFAULT 0,
  practice VARCHAR(255),
  practiceamount DECIMAL(12,2) DEFAULT 0,
  holdflag INT DEFAULT 0,
  backcount DECIMAL(12,3) DEFAULT 0,
  backreason VARCHAR(255),
  freeflag INT DEFAULT 0,
  freereason VARCHAR(255),
  discountrate DECIMAL(6,2) DEFAULT 100,
  discountamount DECIMAL(12,2) DEFAULT 0,
  acceptuser VARCHAR(32),
  epno VARCHAR(32),
  ordertime DATETIME,
  remark VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS billpay (
  billpayid INT AUTO_INCREMENT PRIMARY KEY,
  billid INT NOT NULL,
  pmid INT,
  pmname VARCHAR(64),
  amount DECIMAL(12,2) DEFAULT 0,
  buluflag INT DEFAULT 0,
  epno VARCHAR(32),
  payshift INT,
  billshiftid INT,
  paydate VARCHAR(10),
  paytime DATETIME
);
CREATE TABLE IF NOT EXISTS printtask (
  id INT AUTO_INCREMENT PRIMARY KEY,
  computerip VARCHAR(64),
  type VARCHAR(64),
  content MEDIUMTEXT,
  state INT DEFAULT 0,
  createtime DATETIME
);
