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
