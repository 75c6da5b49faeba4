-- 外卖、外卖平台、微信点餐
CREATE TABLE IF NOT EXISTS takeoutfoodbill (
  id INT AUTO_INCREMENT PRIMARY KEY,
  orderid VARCHAR(64) NOT NULL UNIQUE,
  platform VARCHAR(32),
  state INT DEFAULT 0,
  consignee VARCHAR(64),
  phone VARCHAR(32),
  address VARCHAR(255),
  remark VARCHAR(255),
  amount DECIMAL(12,2) DEFAULT 0,
  deliveryfee DECIMAL(12,2) DEFAULT 0,
  payamount DECIMAL(12,2) DEFAULT 0,
  ordertime DATETIME
);
CREATE TABLE IF NOT EXISTS takeoutfoodbilldetailed (
  id INT AUTO_INCREMENT PRIMARY KEY,
  billid INT NOT NULL,
  dishesid INT,
  dishesno VARCHAR(32),
  dishesname VARCHAR(100),
  price DECIMAL(12,2) DEFAULT 0,
  count DECIMAL(12,3) DEFAULT 0,
  amount DECIMAL(12,2) DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ecosetting (
  id INT PRIMARY KEY,
  isautoreceive INT NOT NULL DEFAULT 0,
  isonline INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ecopartorder (
  id INT AUTO_INCREMENT PRIMARY KEY,
  refundid VARCHAR(64) NOT NULL UNIQUE,
  orderid VARCHAR(64),
  amount DECIMAL(12,2) DEFAULT 0,
  reason VARCHAR(255),
  state INT DEFAULT 0,
  createtime DATETIME
);
CREATE TABLE IF NOT EXISTS takeoutfoodnotice (
  id INT AUTO_INCREMENT PRIMARY KEY,
  orderid VARCHAR(64) NOT NULL UNIQUE,
  reason VARCHAR(255),
  status INT DEFAULT 0,
  createtime DATETIME
);
CREATE TABLE IF NOT EXISTS weixorder (
  id INT AUTO_INCREMENT PRIMARY KEY,
  orderid VARCHAR(64) NOT NULL UNIQUE,
  tableno VARCHAR(32),
  amount DECIMAL(12,2) DEFAULT 0,
  payamount DECIMAL(12,2) DEFAULT 0,
  remark VARCHAR(255),
  state INT DEFAULT 0,
  billid INT,
  createtime DATETIME
);
CREATE TABLE IF NOT EXISTS weixorderitem (
  id INT AUTO_INCREMENT PRIMARY KEY,
  weixorderid INT NOT NULL,
  dishesid INT,
  dishesname VARCHAR(100),
  price DECIMAL(12,2) DEFAULT 0,
  count DECIMAL(12,3) DEFAULT 0
);
