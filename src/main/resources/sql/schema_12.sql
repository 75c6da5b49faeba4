-- 总部同步记录：type 0 下行数据包的md5(merchantsstatus)，type 1 上传位置(各表已上传的最大id、沽清时间)
CREATE TABLE IF NOT EXISTS merchantsorgstatus (
  id INT AUTO_INCREMENT PRIMARY KEY,
  type INT NOT NULL,
  orgstatus INT DEFAULT 0,
  merchantsstatus VARCHAR(64),
  paytime VARCHAR(32),
  shiftid VARCHAR(32),
  cashboxid INT DEFAULT 0,
  withdrawmoneyid INT DEFAULT 0,
  paymentid INT DEFAULT 0,
  guqingtime VARCHAR(19)
);
-- 自助餐盘设置：isopen为1时不开启
CREATE TABLE IF NOT EXISTS orgganyingstore (
  ognno VARCHAR(32) PRIMARY KEY,
  isopen INT DEFAULT 1
);
-- 餐盘菜品详情(网关下发)：weight每份克重，price每份价格
CREATE TABLE IF NOT EXISTS dishdetail (
  dishesid INT PRIMARY KEY,
  weight DECIMAL(12,3),
  price DECIMAL(12,2)
);
CREATE TABLE IF NOT EXISTS monitorlog (
  id INT AUTO_INCREMENT PRIMARY KEY,
  openbills INT,
  usedtables INT,
  unuploadbills INT,
  waitprints INT,
  createtime DATETIME
);
-- 物业系统已上传到的营业日
CREATE TABLE IF NOT EXISTS propertyupload (
  id INT PRIMARY KEY,
  dayvalue VARCHAR(10)
);
