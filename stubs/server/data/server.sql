-- Replacement server data: what the server itself holds besides the bank files. Runs after
-- tiku_schema.sql into the server's own DB in its work folder; @BASE@ becomes the server's base URL.

-- the downloadable question banks; each has a file tiku_<cat_id>_<cat_id_2>.sql beside this one
CREATE TABLE server_bank (cat_id INTEGER NOT NULL, cat_id_2 INTEGER NOT NULL, name TEXT NOT NULL,
  updatetime INTEGER NOT NULL, PRIMARY KEY (cat_id, cat_id_2));
INSERT INTO server_bank VALUES (1, 2, '心理咨询师三级', 1700000000), (1, 3, '心理咨询师二级', 1700000000);

-- home banners (image = a server_image name, served under /ssyx/static/img/)
CREATE TABLE server_banner (btype INTEGER NOT NULL, image TEXT NOT NULL, bannerurl TEXT NOT NULL, display_order INTEGER);
INSERT INTO server_banner VALUES
 (1, 'banner1.png', '@BASE@/ssyx/static/img/banner1.png', 1),
 (1, 'banner2.png', '@BASE@/ssyx/static/img/banner2.png', 2);

-- images the server draws (solid PNGs) for banners and question pictures
CREATE TABLE server_image (name TEXT PRIMARY KEY, rgb TEXT NOT NULL, width INTEGER NOT NULL, height INTEGER NOT NULL);
INSERT INTO server_image VALUES
 ('banner1.png', '2f6fb5', 640, 240),
 ('banner2.png', '3c9a5f', 640, 240),
 ('illusion.png', 'd98c2b', 240, 120),
 ('case_chart.png', '7a4fb0', 240, 160);

-- mock papers: one free (juan_price '0') and one priced per bank; each is zipped alone as paper_<juan_id>.db3
INSERT INTO app_mock_juan (juan_id, juan_name, year, month, year_month, cat_id, cat_id_2, display_order, is_delete, updatetime, juan_price) VALUES
 (501, '三级理论模拟卷一', '2016', 1, '2016年01月', 1, 2, 1, 0, 1700000000, '0'),
 (502, '三级理论模拟卷二', '2016', 3, '2016年03月', 1, 2, 2, 0, 1700000000, '20'),
 (511, '二级技能模拟卷一', '2016', 1, '2016年01月', 1, 3, 1, 0, 1700000000, '0'),
 (512, '二级技能模拟卷二', '2016', 3, '2016年03月', 1, 3, 2, 0, 1700000000, '30');

INSERT INTO app_topic_mockexam (tid, cat_id, cat_id_2, juan_id, charpter_id, subject_id, pid, qtype, qtype_desc, number, score, question, option, answer, resolve_txt, material, updatetime) VALUES
 (10501, 1, 2, 501, NULL, 1, NULL, 1, '单项选择题', 1, 1,
  '{"text":"注意的两个基本特点是（ ）。","url":""}',
  '{"a":{"text":"指向性和集中性"},"b":{"text":"选择性和稳定性"},"c":{"text":"广度和分配"},"d":{"text":"转移和分散"}}',
  '{"text":"A"}', '{"text":"指向性和集中性是注意的基本特点。"}', NULL, 1700000000),
 (10502, 1, 2, 501, NULL, 1, NULL, 2, '多项选择题', 2, 2,
  '{"text":"情绪的维度包括（ ）。","url":""}',
  '{"a":{"text":"动力性"},"b":{"text":"激动性"},"c":{"text":"强度"},"d":{"text":"紧张度"}}',
  '{"text":"ABCD"}', '{"text":"情绪有动力性、激动性、强度和紧张度四个维度。"}', NULL, 1700000000),
 (10503, 1, 2, 501, NULL, 1, NULL, 3, '判断题', 3, 1,
  '{"text":"能力是顺利完成某种活动所必需的个性心理特征。","url":""}',
  NULL, '{"text":"0"}', '{"text":"这是能力的定义。"}', NULL, 1700000000),
 (10511, 1, 2, 502, NULL, 1, NULL, 1, '单项选择题', 1, 1,
  '{"text":"气质类型中，情绪兴奋性高、抑制能力差的是（ ）。","url":""}',
  '{"a":{"text":"胆汁质"},"b":{"text":"多血质"},"c":{"text":"黏液质"},"d":{"text":"抑郁质"}}',
  '{"text":"A"}', '{"text":"胆汁质的人情绪兴奋性高而抑制能力差。"}', NULL, 1700000000),
 (10512, 1, 2, 502, NULL, 1, NULL, 3, '判断题', 2, 1,
  '{"text":"性格没有好坏之分。","url":""}',
  NULL, '{"text":"1"}', '{"text":"性格有好坏之分，气质没有。"}', NULL, 1700000000),
 (20501, 1, 3, 511, NULL, 1, NULL, 1, '单项选择题', 1, 1,
  '{"text":"心理咨询的对象主要是（ ）。","url":""}',
  '{"a":{"text":"精神正常但有心理困扰的人"},"b":{"text":"重性精神病人"},"c":{"text":"人格障碍者"},"d":{"text":"所有人"}}',
  '{"text":"A"}', '{"text":"咨询对象主要是精神正常、遇到心理问题的人。"}', NULL, 1700000000),
 (20502, 1, 3, 511, NULL, 1, NULL, 2, '多项选择题', 2, 2,
  '{"text":"咨询关系的建立受（ ）影响。","url":""}',
  '{"a":{"text":"咨询师的态度"},"b":{"text":"求助者的动机"},"c":{"text":"求助者的期望"},"d":{"text":"咨询室的位置"}}',
  '{"text":"ABC"}', '{"text":"咨询关系受双方因素影响。"}', NULL, 1700000000),
 (20503, 1, 3, 511, NULL, 1, NULL, 3, '判断题', 3, 1,
  '{"text":"共情就是同情。","url":""}',
  NULL, '{"text":"1"}', '{"text":"共情是体验求助者的内心世界，不等于同情。"}', NULL, 1700000000),
 (20511, 1, 3, 512, NULL, 1, NULL, 1, '单项选择题', 1, 1,
  '{"text":"合理情绪疗法中，B代表（ ）。","url":""}',
  '{"a":{"text":"信念"},"b":{"text":"事件"},"c":{"text":"结果"},"d":{"text":"辩论"}}',
  '{"text":"A"}', '{"text":"A事件、B信念、C结果、D辩论。"}', NULL, 1700000000),
 (20512, 1, 3, 512, NULL, 1, NULL, 3, '判断题', 2, 1,
  '{"text":"系统脱敏法的理论基础是交互抑制。","url":""}',
  NULL, '{"text":"0"}', '{"text":"放松与焦虑相互抑制。"}', NULL, 1700000000);
