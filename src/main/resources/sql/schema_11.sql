-- Area 11: queueing for tables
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
