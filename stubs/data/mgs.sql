-- Seed data of the MGS web service stand-in (stubs/src/stubs/MgsStub.java): the company's
-- tables as its Visual FoxPro database holds them, in H2. Statements end with ";" at a line's end.
CREATE TABLE region (key_rg INT PRIMARY KEY, key_mx INT, name VARCHAR(35));
CREATE TABLE momcod (key_m INT PRIMARY KEY, name VARCHAR(100), name_kl VARCHAR(100), misam VARCHAR(100), key_kl VARCHAR(15),
  key_rg INT, kat1 INT, kat2 INT, key_rl INT, mobtel VARCHAR(40));
CREATE TABLE produqti (key_p INT PRIMARY KEY, name VARCHAR(100), bar_kod VARCHAR(30), dbg_tp INT, ert_kd INT, ert VARCHAR(35));
CREATE TABLE zedd (key_zd INT PRIMARY KEY, date DATE, key_mk INT, key_gm INT, oper INT, zd_type INT, stat_rs INT, stat_nt INT,
  rsge BIGINT, zedd_nom VARCHAR(30), promo BOOLEAN, key_mn INT, key_md INT, key_dg INT, tanxa DECIMAL(12,2), key_rl INT);
CREATE TABLE qseli (key_chq INT PRIMARY KEY, key_zd INT, key_p INT, raod DECIMAL(12,3), prise1 DECIMAL(12,2), prise2 DECIMAL(12,2), tanxa_2 DECIMAL(12,2));
CREATE TABLE tanamsh (key_t INT PRIMARY KEY, name VARCHAR(50), key_k INT, pirad_nom VARCHAR(15), enb1 BOOLEAN, firmis BOOLEAN);
CREATE TABLE manq (key_mn INT PRIMARY KEY, nomeri VARCHAR(15), enb1 BOOLEAN, firmis BOOLEAN);
CREATE TABLE invent_gr (key_gr INT PRIMARY KEY, name VARCHAR(50), key_tp INT);
CREATE TABLE inv_sia (key_i INT PRIMARY KEY, inv_id VARCHAR(20), inv_nom VARCHAR(30), key_gr INT, upd_vl INT);
CREATE TABLE inv_baza (key_b INT PRIMARY KEY, key_i INT, key_gm INT, key_mk INT, date DATE, key_md INT, key_mn INT);

INSERT INTO region VALUES (1, 1, 'ქ. ქუთაისი'), (2, 2, 'ქ. თბილისი');
-- key 2 is the agent (key_rl 2), 500 a supplier; the rest are clients
INSERT INTO momcod VALUES (2, 'აგენტი 2', 'შპს დისტრიბუტორი', 'ქუთაისი, საწყობი', '206000111', 1, 1, 0, 0, ''),
  (500, 'შპს მომწოდებელი', 'შპს მომწოდებელი', 'თბილისი, ქარხანა', '205000001', 2, 5, 0, 0, ''),
  (20010, 'მაღაზია ია', 'შპს მაღაზია ია', 'ბალახვანის 3', '123456789', 1, 2, 1, 2, '555111222'),
  (20011, 'ჯიხური', 'ი/მ ჯიხური', 'ვაჟას 10', '234567890', 2, 2, 1, 2, ''),
  (20012, 'მაღაზია ია 2', 'შპს მაღაზია ია', 'ჭავჭავაძის 7', '123456789', 1, 2, 1, 2, '');
INSERT INTO produqti VALUES (1, 'ყველი', '4860001', 0, 1, 'ცალი'), (2, 'პური', '4860002', 0, 1, 'ცალი'),
  (3, 'ლიმონათი 0.5ლ', '4860100', 0, 1, 'ცალი'), (4, 'ფქვილი', '4860300', 0, 2, 'კილოგრამი');
-- sales (oper 1) from the agent to clients, a return (oper 4) and a purchase from the supplier (oper 2)
INSERT INTO zedd VALUES (1000, DATEADD(DAY, -30, CURRENT_DATE), 2, 500, 2, 2, 1, 0, 700000, '0000700000', FALSE, 2, 2, 1, 0, 0),
  (1001, DATEADD(DAY, -10, CURRENT_DATE), 20010, 2, 1, 6, 1, 0, 700001, '0000700001', FALSE, 1, 1, 1, 20, 2),
  (1002, DATEADD(DAY, -5, CURRENT_DATE), 20010, 2, 11, 6, 1, 0, 700002, '0000700002', FALSE, 1, 1, 1, 0, 2),
  (1003, DATEADD(DAY, -3, CURRENT_DATE), 2, 20010, 4, 5, 1, 0, 700003, '0000700003', FALSE, 1, 1, 1, 0, 2),
  (1004, DATEADD(DAY, -2, CURRENT_DATE), 20011, 2, 1, 6, 1, 0, 700004, '0000700004', FALSE, 1, 1, 1, 0, 2),
  (1005, DATEADD(DAY, -1, CURRENT_DATE), 2, 500, 2, 2, 1, 0, 700005, '0000700005', FALSE, 2, 2, 1, 100, 0),
  (1006, CURRENT_DATE, 20010, 2, 1, 6, 0, 0, 0, '', FALSE, 1, 1, 1, 0, 2),
  (1007, CURRENT_DATE, 2, 20011, 4, 5, 1, 1, 700007, '0000700007', FALSE, 2, 1, 1, 0, 2);
INSERT INTO qseli VALUES (10, 1000, 2, 100, 1.4, 1.5, 150), (11, 1000, 3, 50, 1.8, 2, 100),
  (1, 1001, 1, 5, 11, 12, 60), (2, 1001, 2, 10, 1.4, 1.5, 15),
  (3, 1002, 1, 3, 11, 12, 36), (4, 1003, 1, 2, 11, 12, 24), (5, 1004, 2, 20, 1.4, 1.5, 30),
  (6, 1005, 1, 50, 10, 10, 500), (7, 1006, 3, 6, 1.8, 2, 12), (8, 1007, 2, 4, 1.4, 1.5, 6), (9, 1005, 4, 40, 1.1, 1.2, 48);
INSERT INTO tanamsh VALUES (1, 'გიორგი ბერიძე', 7, '01001010101', TRUE, TRUE), (2, 'ნიკო კაპანაძე', 7, '02002020202', TRUE, TRUE),
  (3, 'ლევან გელაშვილი', 7, '03003030303', FALSE, TRUE), (4, 'ბუღალტერი', 3, '04004040404', TRUE, TRUE);
INSERT INTO manq VALUES (1, 'AA-100-AA', TRUE, TRUE), (2, 'BB-200-BB', TRUE, TRUE), (3, 'CC-300-CC', FALSE, TRUE);
INSERT INTO invent_gr VALUES (1, 'მაცივარი', 1), (2, 'ვიტრინა', 1), (3, 'სკამი', 2);
INSERT INTO inv_sia VALUES (1, 'INV-0001', '1001', 1, 0), (2, 'INV-0002', '1002', 1, 0), (3, 'INV-0003', '1003', 2, 1), (4, 'INV-0004', '1004', 1, 0);
-- where each item went: from key_gm to key_mk; item 4 is still in the warehouse
INSERT INTO inv_baza VALUES (1, 1, 2, 20010, DATEADD(DAY, -30, CURRENT_DATE), 1, 1), (2, 2, 2, 20010, DATEADD(DAY, -20, CURRENT_DATE), 1, 1),
  (3, 3, 2, 20011, DATEADD(DAY, -20, CURRENT_DATE), 2, 2), (4, 4, 0, 2, DATEADD(DAY, -40, CURRENT_DATE), 1, 1);
