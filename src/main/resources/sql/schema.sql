-- The store's tables, made at start when absent.
CREATE TABLE IF NOT EXISTS organizations (
  ognid INT PRIMARY KEY,
  ognno VARCHAR(32),
  ognname VARCHAR(100),
  merchantname VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS userinfo (
  epid INT AUTO_INCREMENT PRIMARY KEY,
  epno VARCHAR(32) NOT NULL,
  epname VARCHAR(64),
  userpwd VARCHAR(64),
  cardno VARCHAR(64),
  userstate INT DEFAULT 0,
  snkey VARCHAR(128),
  deleteflag INT DEFAULT 0,
  kdsflag INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS `table` (
  tableid INT AUTO_INCREMENT PRIMARY KEY,
  tableno VARCHAR(32) NOT NULL,
  tablename VARCHAR(64),
  blid INT,
  ttid INT,
  seats INT DEFAULT 0,
  tablestatus INT DEFAULT 0,
  billid INT,
  banquetflag INT DEFAULT 0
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
  uploadflag INT DEFAULT 0,
  prebillflag INT DEFAULT 0  -- 预结单标记：1 已打印预结单(billstate仍为0)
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
-- Staff rights, POS terminals and devices, quick keys.
CREATE TABLE IF NOT EXISTS usergroup (
  epid INT NOT NULL,
  pgid INT NOT NULL,
  PRIMARY KEY (epid, pgid)
);
-- privilege groups; maxchange = the largest change/discount the group allows
CREATE TABLE IF NOT EXISTS privilegegroup (
  pgid INT PRIMARY KEY,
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
-- Base data, menus, discounts. A time span with starttime > endtime runs past midnight.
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
  ognid INT,
  mobileflag INT DEFAULT 0  -- 手机支付(微信、支付宝等)的支付方式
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
-- billlist.billstate: 0 open, 1 paid (table waiting to be cleaned), 2 closed (cleanTable), 3 cancelled (or merged into another bill)
-- table.tablestatus: 0 free, 1 in use (table.billid = its open main bill), 2 paid, waiting to be cleaned; cleanTable frees a table whose main bill is paid (billstate 1)
-- joinTable's sub-bill: billlist.parentbillid = the table's main bill, tableno = the table's tableno + '-' + n
CREATE TABLE IF NOT EXISTS billtableusing (
  tableno VARCHAR(32) PRIMARY KEY,
  computerip VARCHAR(64),
  epno VARCHAR(32),
  usetime DATETIME
);
-- 菜品状态(厨显/前台)：0待制作 1制作中 2已完成，无记录即0
CREATE TABLE IF NOT EXISTS dish_status (
  billdetailedid INT PRIMARY KEY,
  status INT DEFAULT 0,
  updatetime DATETIME
);
-- 厨显称重，state 0未写入明细 1已写入
CREATE TABLE IF NOT EXISTS kds_weight (
  id INT AUTO_INCREMENT PRIMARY KEY,
  billdetailedid INT NOT NULL,
  weight DECIMAL(12,3),
  state INT DEFAULT 0,
  createtime DATETIME
);
-- 收银、钱箱、交班
CREATE TABLE IF NOT EXISTS branch_shifts (
  id INT AUTO_INCREMENT PRIMARY KEY,
  epno VARCHAR(32) NOT NULL,
  payshift INT,
  dayvalue VARCHAR(10),
  state INT DEFAULT 0,
  starttime DATETIME,
  endtime DATETIME,
  amount DECIMAL(12,2) DEFAULT 0,
  realamount DECIMAL(12,2) DEFAULT 0,
  closeshifttype INT
);
CREATE TABLE IF NOT EXISTS branch_shiftpayment (
  id INT AUTO_INCREMENT PRIMARY KEY,
  shiftid INT NOT NULL,
  pmid INT,
  pmname VARCHAR(64),
  amount DECIMAL(12,2) DEFAULT 0,
  realamount DECIMAL(12,2) DEFAULT 0
);
CREATE TABLE IF NOT EXISTS branch_cashboxs (
  id INT AUTO_INCREMENT PRIMARY KEY,
  epno VARCHAR(32),
  computerip VARCHAR(64),
  reason VARCHAR(255),
  opentime DATETIME
);
CREATE TABLE IF NOT EXISTS branch_moneylog (
  id INT AUTO_INCREMENT PRIMARY KEY,
  type INT DEFAULT 0,
  epid INT,
  payshift INT,
  amount DECIMAL(12,2) DEFAULT 0,
  reason VARCHAR(255),
  dayvalue VARCHAR(10),
  createtime DATETIME
);
-- 报表：日结数据
CREATE TABLE IF NOT EXISTS billreportb (
  dayvalue VARCHAR(10) PRIMARY KEY,
  billcount INT DEFAULT 0,
  guests INT DEFAULT 0,
  amount DECIMAL(12,2) DEFAULT 0,
  discountamount DECIMAL(12,2) DEFAULT 0,
  freeamount DECIMAL(12,2) DEFAULT 0,
  payamount DECIMAL(12,2) DEFAULT 0
);
-- Sold-out dishes/practices, member top-ups, member grades and level changes, coupon grant log.
-- branch_guqing: one row per dish (type 0, dishesid) or practice (type 1, practiceid) taken off sale,
-- count = how many are left (0 = sold out). No row = on sale.
CREATE TABLE IF NOT EXISTS branch_guqing (
  guqingid INT AUTO_INCREMENT PRIMARY KEY,
  type INT NOT NULL DEFAULT 0,
  dishesid INT,
  practiceid INT,
  count DECIMAL(12,3) NOT NULL DEFAULT 0,
  epno VARCHAR(32),
  guqingtime DATETIME
);
-- every change of branch_guqing, state 1 = marked (sold out / count left), 0 = back on sale
CREATE TABLE IF NOT EXISTS branch_guqinglog (
  id INT AUTO_INCREMENT PRIMARY KEY,
  type INT NOT NULL DEFAULT 0,
  dishesid INT,
  practiceid INT,
  count DECIMAL(12,3),
  state INT NOT NULL,
  epno VARCHAR(32),
  guqingtime DATETIME
);
-- member top-ups at the POS, state 0 = top-up, 1 = cancellation (amounts negated)
CREATE TABLE IF NOT EXISTS citypayment (
  cpid INT AUTO_INCREMENT PRIMARY KEY,
  businessno VARCHAR(64),
  memberno VARCHAR(64),
  membername VARCHAR(64),
  cashmoney DECIMAL(12,2) DEFAULT 0,
  freecashmoney DECIMAL(12,2) DEFAULT 0,
  pmid INT,
  pmname VARCHAR(64),
  epno VARCHAR(32),
  shift INT,
  state INT DEFAULT 0,
  paytime DATETIME
);
CREATE TABLE IF NOT EXISTS membergrade (
  mbgid INT PRIMARY KEY,
  mbgno VARCHAR(32),
  mbgname VARCHAR(64)
);
-- member level changes, chgtype 1 = upgrade, 2 = refund
CREATE TABLE IF NOT EXISTS membershiplevelchg (
  id INT AUTO_INCREMENT PRIMARY KEY,
  businessno VARCHAR(64),
  memberno VARCHAR(64),
  membername VARCHAR(64),
  membercellphoneno VARCHAR(32),
  mbgidold INT,
  mbgnameold VARCHAR(64),
  mbgidnew INT,
  mbgnamenew VARCHAR(64),
  chgamount DECIMAL(12,2) DEFAULT 0,
  chgpmid INT,
  chgremark VARCHAR(255),
  chgshift INT,
  chgtype INT,
  chguserno VARCHAR(32),
  salespersonno VARCHAR(32),
  managerepno VARCHAR(32),
  buluflag INT DEFAULT 0,
  chgtime DATETIME
);
-- coupon grants (commit/cancel of a bill) the gateway did not take, sent again by the upload
CREATE TABLE IF NOT EXISTS billgrantlog (
  id INT AUTO_INCREMENT PRIMARY KEY,
  billno VARCHAR(64),
  content TEXT,
  paytime DATETIME
);
-- 外卖、外卖平台、微信点餐。takeoutfoodbill.state 0 待接单 1 已接单 3 已取消；ecopartorder.state 0 待处理 1 同意 2 拒绝；weixorder.state 0 待接单 1 已上账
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
-- Queueing for tables
CREATE TABLE IF NOT EXISTS queue (
  uuid VARCHAR(36) PRIMARY KEY,
  name VARCHAR(64),
  minmember INT,
  maxmember INT
);
-- state: 0 waiting, 1 called, 2 seated; number runs per queue and business day
CREATE TABLE IF NOT EXISTS queueitem (
  uuid VARCHAR(36) PRIMARY KEY,
  queueuuid VARCHAR(36),
  number INT,
  member INT,
  state INT DEFAULT 0,
  businessday VARCHAR(10),
  tableno VARCHAR(32),
  createtime DATETIME,
  updatetime DATETIME
);
CREATE TABLE IF NOT EXISTS queuesetting (
  id INT PRIMARY KEY,
  bell BOOLEAN DEFAULT TRUE,
  shock BOOLEAN DEFAULT TRUE,
  broadcast BOOLEAN DEFAULT TRUE,
  broadcastmessage VARCHAR(255)
);
-- tables kept out of queueing
CREATE TABLE IF NOT EXISTS queueexclusion (
  tableid INT PRIMARY KEY
);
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
