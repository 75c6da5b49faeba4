-- billlist.billstate: 0 open, 1 paid (table waiting to be cleaned), 2 closed (cleanTable), 3 cancelled (or merged into another bill)
-- table.tablestatus: 0 free, 1 in use (table.billid = its open main bill), 2 paid, waiting to be cleaned; cleanTable frees a table whose main bill is paid (billstate 1)
-- joinTable's sub-bill: billlist.parentbillid = the table's main bill, tableno = the table's tableno + '-' + n
CREATE TABLE IF NOT EXISTS billtableusing (
  tableno VARCHAR(32) PRIMARY KEY,
  computerip VARCHAR(64),
  epno VARCHAR(32),
  usetime DATETIME
);
ALTER TABLE `table` ADD COLUMN IF NOT EXISTS banquetflag INT DEFAULT 0;
