-- Area 09: sold-out dishes/practices, member top-ups, member grades and level changes, coupon grant log.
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
