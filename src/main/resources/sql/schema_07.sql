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
-- 预结单标记：1 已打印预结单(billstate仍为0)
ALTER TABLE billlist ADD COLUMN IF NOT EXISTS prebillflag INT DEFAULT 0;
