-- Seed data of the SQL Server stand-in (stubs/src/stubs/TdsStub.java): the company's tables under
-- MGS_AND.dbo, in H2's MS SQL Server mode. Georgian text written here is stored in the legacy form
-- that the app's str_conv reads. Statements end with ";" at a line's end.
CREATE TABLE klients (key_m INT PRIMARY KEY, key_kl NVARCHAR(15), name_m NVARCHAR(100), name_kl NVARCHAR(100), misam NVARCHAR(100),
  mobile NVARCHAR(40), tel2 NVARCHAR(40), city NVARCHAR(40), key_rl INT, key_rg INT, key_kt2 INT, shen_my NVARCHAR(100),
  shen_srv NVARCHAR(100), fasd FLOAT DEFAULT 0, inv_sia NVARCHAR(40), sab_fasi INT DEFAULT 0, sb_price INT DEFAULT 0,
  key_pgr INT DEFAULT 0, srv_rd1 INT DEFAULT 0);
CREATE TABLE valebi (key_m INT, key_rl INT, key_rl2 INT, key_dg INT, vali1 FLOAT, arx INT);
CREATE TABLE pr_jg (key_pj INT PRIMARY KEY, name NVARCHAR(50), enb1 INT, dlt1 INT);
CREATE TABLE goods_dg (key_dg INT PRIMARY KEY, name NVARCHAR(50), enb1 INT, dlt1 INT);
CREATE TABLE price_sab (key_ps INT PRIMARY KEY, key_kl NVARCHAR(15), key_p INT, price FLOAT, k_price FLOAT, enb1 INT);
CREATE TABLE pric_gr (id INT PRIMARY KEY, key_gr INT, key_p INT, price FLOAT, enb1 INT);
CREATE TABLE pric_grs (key_gr INT PRIMARY KEY, name NVARCHAR(50), mokle NVARCHAR(10), enb1 INT);
CREATE TABLE momc_kt2 (kat2 INT PRIMARY KEY, name_eng NVARCHAR(50), name NVARCHAR(50));
CREATE TABLE region (key_rg INT PRIMARY KEY, key_mx INT, name NVARCHAR(50), enb1 INT);
CREATE TABLE mxare (key_mx INT PRIMARY KEY, name NVARCHAR(50));
-- the agent's record: its waybill, driver, car and the flags the app keeps as settings
CREATE TABLE mtavari (zd_id INT PRIMARY KEY, key_rl INT, arx INT, date DATE, zd_nom NVARCHAR(30), rsge BIGINT, name_rl NVARCHAR(50),
  real_tp INT, car_nom1 NVARCHAR(15), car_nom2 NVARCHAR(15), drv1_SN NVARCHAR(15), drv2_SN NVARCHAR(15), misam NVARCHAR(100),
  key_sk INT, drv1_nm NVARCHAR(50), drv2_nm NVARCHAR(50), drv1_ucxo INT, drv2_ucxo INT, car1_ucxo INT, car2_ucxo INT, av_gad INT,
  dabr_kont INT, dabr_shenax INT, obieqt INT, datv_viz INT, datv_tp INT, k_rg INT, fasd_neb INT, nash_knt INT, gad_neb INT,
  as_fasi_vz1 INT, inv_id_rd INT, dabr_ws INT, key_mn1 INT, key_mn2 INT, key_md1 INT, key_md2 INT, key_momw INT);
CREATE TABLE goods (key_p INT PRIMARY KEY, BAR_CODE NVARCHAR(30), W_NAME NVARCHAR(100), PRICE FLOAT, ert_kd INT, ert NVARCHAR(20),
  dbg_tp INT, A_ID INT, promo INT, dlt1 INT, PRICE_sb FLOAT, key_dg INT, key_pj INT, cona FLOAT, kuti FLOAT, k_price FLOAT,
  kt_knt INT, sak_raod FLOAT, k_prise_sb FLOAT, fasd_ak INT);
-- stock rows have ID 0 and key_rl the holder (the agent, or the warehouse's key); goods lines of
-- uploaded documents have their own ID and Zd_Id
CREATE TABLE qseli (key_sch INT IDENTITY(1,1) PRIMARY KEY, ID INT DEFAULT 0, Zd_Id INT DEFAULT 0, key_rl INT, key_p INT,
  rsge BIGINT DEFAULT 0, raod FLOAT, nsh1 INT DEFAULT 1, prise1 FLOAT DEFAULT 0, prise2 FLOAT DEFAULT 0, tanxa_2 FLOAT DEFAULT 0,
  srv_rd1 INT DEFAULT 0, STATUS INT DEFAULT 0, arx INT DEFAULT 0);
CREATE TABLE zedds (ID INT, key_rl INT, W_NUMBER NVARCHAR(30), FULL_AMOUNT FLOAT, COMMENT NVARCHAR(200), STATUS INT, key_m INT,
  date1 DATE, tanxa FLOAT, type1 INT, rsge BIGINT, dlt1 INT, key_dg INT, arx INT, srv_rd1 INT);
CREATE TABLE db_zedds (ID INT, key_rl INT);
CREATE TABLE db_qseli (Id INT, Zd_Id INT, key_rl INT);
CREATE TABLE datvirtva (ID INT IDENTITY(1,1) PRIMARY KEY, key_mt INT, key_sk INT, key_rl INT, date DATE, key_p INT, PRICE FLOAT,
  raod FLOAT, STATUS INT, arx INT);

INSERT INTO mxare VALUES (1, 'იმერეთი'), (2, 'თბილისი');
INSERT INTO region VALUES (1, 1, 'ქუთაისი', 1), (2, 2, 'საბურთალო', 1);
INSERT INTO momc_kt2 VALUES (1, 'Shop', 'მაღაზია'), (2, 'Kiosk', 'ჯიხური');
INSERT INTO pr_jg VALUES (1, 'რძის ნაწარმი', 1, 1), (2, 'სასმელები', 1, 1);
INSERT INTO goods_dg VALUES (1, 'ძირითადი', 1, 1), (2, 'აქციური', 1, 1);
INSERT INTO goods VALUES (1, '4860001', 'ყველი', 12.5, 1, 'კგ', 0, 0, 0, 1, 11, 1, 1, 0, 1, 0, 0, 0, 0, 0),
  (2, '4860002', 'რძე 1ლ', 3.2, 1, 'ცალი', 0, 0, 0, 1, 3, 1, 1, 0, 12, 0, 0, 0, 0, 0),
  (3, '4860100', 'ლიმონათი 0.5ლ', 1.8, 1, 'ცალი', 0, 0, 0, 1, 1.6, 1, 2, 0, 6, 0, 0, 0, 0, 0);
INSERT INTO pric_grs VALUES (1, 'საბითუმო', 'საბ', 1);
INSERT INTO pric_gr VALUES (1, 1, 1, 11, 1);
INSERT INTO price_sab VALUES (1, '123456789', 1, 11.5, 0, 1);
-- agent 2's clients with their debts; 30001 belongs to agent 3
INSERT INTO klients (key_m, key_kl, name_m, name_kl, misam, mobile, tel2, city, key_rl, key_rg, key_kt2, shen_my, shen_srv) VALUES
  (20001, '123456789', 'მაღაზია ია', 'შპს ია', 'ბალახვანის 3', '555111222', '', 'ქუთაისი', 2, 1, 1, '', ''),
  (20002, '234567890', 'ჯიხური გელა', 'ი/მ გელა', 'ვაჟას 10', '', '', 'თბილისი', 2, 2, 2, '', ''),
  (30001, '345678901', 'მარკეტი', 'შპს მარკეტი', 'რუსთაველის 1', '', '', 'თბილისი', 3, 2, 1, '', '');
INSERT INTO valebi VALUES (20001, 2, 2, 1, 45.5, 0), (20002, 2, 2, 1, 0, 0), (30001, 3, 3, 1, 10, 0);
INSERT INTO mtavari VALUES (1, 2, 0, CURRENT_DATE, '0000123', 0, 'აგენტი 2', 1, 'AA001AA', '', '01001012345', '01001054321',
  'ქუთაისი, საწყობი', 7, 'გიორგი მძღოლი', 'ნიკა მძღოლი', 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 0);
-- the agent's car stock and the warehouse's (key 7)
INSERT INTO qseli (key_rl, key_p, raod, prise1, prise2) VALUES (2, 1, 10, 10, 12.5), (2, 2, 24, 2.8, 3.2),
  (7, 1, 100, 10, 12.5), (7, 3, 60, 1.5, 1.8);
-- an earlier upload of agent 2
INSERT INTO zedds VALUES (5, 2, '', 25, '', 2, 20001, CURRENT_DATE, 25, 6, 0, 1, 1, 0, 0);
INSERT INTO qseli (ID, Zd_Id, key_rl, key_p, raod, nsh1, prise2, tanxa_2, STATUS) VALUES (3, 5, 2, 1, 2, -1, 12.5, 25, 2);
