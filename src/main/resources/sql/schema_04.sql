-- Area 04: base data, menus, discounts. A time span with starttime > endtime runs past midnight.
ALTER TABLE organizations ADD COLUMN IF NOT EXISTS merchantname VARCHAR(100);
CREATE TABLE IF NOT EXISTS parametersetting (
  id INT PRIMARY KEY,
  ecotype INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS property (
  id INT PRIMARY KEY,
  switchs INT DEFAULT 1,
  billAB INT DEFAULT 1
);
-- carry-over time: before it the business date is still yesterday
CREATE TABLE IF NOT EXISTS daycarryover (
  ognid INT PRIMARY KEY,
  dayvalue TIME
);
CREATE TABLE IF NOT EXISTS payment (
  pmid INT PRIMARY KEY,
  pmno VARCHAR(32),
  pmname VARCHAR(64),
  type INT DEFAULT 0,
  ognid INT
);
CREATE TABLE IF NOT EXISTS paymenttypepercent (
  pmid INT PRIMARY KEY,
  percent DECIMAL(6,2) DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ognperiodscheme (
  ognid INT PRIMARY KEY,
  pstid INT
);
CREATE TABLE IF NOT EXISTS periodschemetime (
  pstid INT PRIMARY KEY,
  pstname VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS periodtime (
  ptid INT PRIMARY KEY,
  pstid INT,
  ptname VARCHAR(64),
  starttime TIME,
  endtime TIME
);
CREATE TABLE IF NOT EXISTS businessloc (
  blid INT PRIMARY KEY,
  blno VARCHAR(32),
  blname VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS tabletype (
  ttid INT PRIMARY KEY,
  ttname VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS reportcategory (
  rcid INT PRIMARY KEY,
  rcno VARCHAR(32),
  rcname VARCHAR(64)
);
-- dntype 1 = back-dish reasons, 2 = free-dish reasons
CREATE TABLE IF NOT EXISTS dictionary (
  dnid INT PRIMARY KEY,
  dntype INT,
  dnname VARCHAR(100)
);
-- price = standard price; packageflag 1 = set meal
CREATE TABLE IF NOT EXISTS dishes (
  dishesid INT PRIMARY KEY,
  dishesno VARCHAR(32),
  dishesname VARCHAR(100),
  rcid INT,
  unit VARCHAR(16),
  price DECIMAL(12,2) DEFAULT 0,
  packageflag INT DEFAULT 0,
  weighflag INT DEFAULT 0,
  imageurl VARCHAR(255),
  introduction VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS practice (
  practiceid INT PRIMARY KEY,
  practiceno VARCHAR(32),
  practicename VARCHAR(64),
  price DECIMAL(12,2) DEFAULT 0
);
CREATE TABLE IF NOT EXISTS dishespractice (
  dishesid INT NOT NULL,
  practiceid INT NOT NULL,
  PRIMARY KEY (dishesid, practiceid)
);
-- pdid = dishesid of the set meal
CREATE TABLE IF NOT EXISTS packagedetailed (
  pdid INT NOT NULL,
  dishesid INT NOT NULL,
  count DECIMAL(12,3) DEFAULT 1,
  PRIMARY KEY (pdid, dishesid)
);
CREATE TABLE IF NOT EXISTS menu (
  menuid INT PRIMARY KEY,
  menuname VARCHAR(64)
);
-- where/when a menu applies (NULL = any); the most specific row (area, table type, period) wins
CREATE TABLE IF NOT EXISTS menuscope (
  id INT AUTO_INCREMENT PRIMARY KEY,
  menuid INT NOT NULL,
  blid INT,
  ttid INT,
  ptid INT
);
CREATE TABLE IF NOT EXISTS menudishes (
  menuid INT NOT NULL,
  dishesid INT NOT NULL,
  dname VARCHAR(100),
  price DECIMAL(12,2) DEFAULT 0,
  PRIMARY KEY (menuid, dishesid)
);
CREATE TABLE IF NOT EXISTS billdetailedtmp (
  id INT AUTO_INCREMENT PRIMARY KEY,
  dishesno VARCHAR(32),
  price DECIMAL(12,2) DEFAULT 0,
  createtime DATETIME
);
-- a scheme in force (state 1, dates) with rows below applies only to those tables, guest types, times
CREATE TABLE IF NOT EXISTS discountscheme (
  dsid INT PRIMARY KEY,
  dsname VARCHAR(64),
  discountrate DECIMAL(6,2) DEFAULT 100,
  state INT DEFAULT 1,
  begindate DATE,
  enddate DATE
);
CREATE TABLE IF NOT EXISTS ogndiscountschemeguesttype (
  dsid INT NOT NULL,
  guesttype INT NOT NULL,
  PRIMARY KEY (dsid, guesttype)
);
CREATE TABLE IF NOT EXISTS ogndiscountschemetable (
  dsid INT NOT NULL,
  tableno VARCHAR(32) NOT NULL,
  PRIMARY KEY (dsid, tableno)
);
CREATE TABLE IF NOT EXISTS ogndiscountschemedishes (
  dsid INT NOT NULL,
  dishesid INT NOT NULL,
  discountrate DECIMAL(6,2) DEFAULT 100,
  PRIMARY KEY (dsid, dishesid)
);
CREATE TABLE IF NOT EXISTS ogndiscountschemeperiodtime (
  id INT AUTO_INCREMENT PRIMARY KEY,
  dsid INT NOT NULL,
  starttime TIME,
  endtime TIME
);
CREATE TABLE IF NOT EXISTS marketingprogram (
  mpid INT PRIMARY KEY,
  mpname VARCHAR(64),
  begindate DATE,
  enddate DATE,
  starttime TIME,
  endtime TIME,
  blid INT
);
