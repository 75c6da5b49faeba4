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
-- 手机支付(微信、支付宝等)的支付方式
ALTER TABLE payment ADD COLUMN IF NOT EXISTS mobileflag INT DEFAULT 0;
