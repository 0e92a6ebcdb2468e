-- Replacement server data: question bank cat_id 1 / cat_id_2 3 (心理咨询师二级), zipped as tiku_1_3.db3.
-- Same conventions as tiku_1_2.sql.

INSERT INTO app_juan (juan_id, juan_name, year, month, year_month, cat_id, cat_id_2, display_order, is_delete, updatetime) VALUES
 (201, '2015年5月二级技能真题', '2015', 5, '2015年05月', 1, 3, 1, 0, 1700000000);

INSERT INTO app_charpter (charpter_id, charpter_name, parent_id, subject_id, cat_id, cat_id_2, display_order, is_delete, updatetime) VALUES
 (2001, '心理诊断技能', 0, 1, 1, 3, 1, 0, 1700000000),
 (2011, '初诊接待', 2001, 1, 1, 3, 1, 0, 1700000000),
 (2012, '资料的整理', 2001, 1, 1, 3, 2, 0, 1700000000);

INSERT INTO app_knowledge_points (pid, pname, charpter_id, subject_id, cat_id, is_delete, updatetime) VALUES
 (11, '心理诊断的原则', 2011, 1, 1, 0, 1700000000);

INSERT INTO app_topic_oldexam (tid, cat_id, cat_id_2, juan_id, charpter_id, subject_id, pid, qtype, qtype_desc, number, score, question, option, answer, resolve_txt, material, updatetime) VALUES
 (20101, 1, 3, 201, 2011, 1, 11, 1, '单项选择题', 1, 1,
  '{"text":"初诊接待中，首先要做的是（ ）。","url":""}',
  '{"a":{"text":"建立咨询关系"},"b":{"text":"确定咨询目标"},"c":{"text":"实施干预"},"d":{"text":"布置作业"}}',
  '{"text":"A"}', '{"text":"良好的咨询关系是一切工作的基础。"}', NULL, 1700000000),
 (20102, 1, 3, 201, 2011, 1, 11, 2, '多项选择题', 2, 2,
  '{"text":"摄入性会谈的内容包括（ ）。","url":""}',
  '{"a":{"text":"一般资料"},"b":{"text":"主诉"},"c":{"text":"个人成长史"},"d":{"text":"咨询费用"}}',
  '{"text":"ABC"}', '{"text":"咨询费用不属于会谈收集的临床资料。"}', NULL, 1700000000),
 (20103, 1, 3, 201, 2012, 1, 11, 3, '判断题', 3, 1,
  '{"text":"心理诊断只能依据心理测验的结果。","url":""}',
  NULL, '{"text":"1"}', '{"text":"还要结合会谈、观察等多方面资料。"}', NULL, 1700000000),
 (20104, 1, 3, 201, NULL, 2, NULL, 6, '案例问答题', 4, 5,
  '{"text":"请对该求助者做出初步诊断并说明依据。","url":""}',
  NULL, '{"text":"一般心理问题：由现实刺激引起，持续不足两个月，未泛化，社会功能基本正常。"}',
  '{"text":"按病程、泛化和社会功能三方面说明。"}',
  '{"text":"求助者，男，20岁，大学生。一个月前与室友争吵后心情烦躁，见到该室友就紧张，学习效率下降。","url":"@BASE@/ssyx/static/img/case_chart.png"}',
  1700000000);

INSERT INTO app_topic_practice (tid, cat_id, cat_id_2, juan_id, charpter_id, subject_id, pid, qtype, qtype_desc, number, score, question, option, answer, resolve_txt, material, updatetime) VALUES
 (20201, 1, 3, NULL, 2011, 1, NULL, 1, '单项选择题', 1, 1,
  '{"text":"求助者第一次来访时，咨询师应首先说明（ ）。","url":""}',
  '{"a":{"text":"保密原则及其例外"},"b":{"text":"咨询理论"},"c":{"text":"诊断结果"},"d":{"text":"治疗方案"}}',
  '{"text":"A"}', '{"text":"初次接待时要说明保密原则及其例外。"}', NULL, 1700000000),
 (20202, 1, 3, NULL, 2011, 1, NULL, 3, '判断题', 2, 1,
  '{"text":"初诊接待时可以向求助者承诺咨询一定有效。","url":""}',
  NULL, '{"text":"1"}', '{"text":"咨询师不能做无法保证的承诺。"}', NULL, 1700000000),
 (20203, 1, 3, NULL, 2012, 1, NULL, 2, '多项选择题', 1, 1,
  '{"text":"整理临床资料时要区分（ ）。","url":""}',
  '{"a":{"text":"主要症状"},"b":{"text":"次要症状"},"c":{"text":"可能的原因"},"d":{"text":"咨询师的好恶"}}',
  '{"text":"ABC"}', '{"text":"资料整理要客观，不掺杂咨询师个人好恶。"}', NULL, 1700000000),
 (20204, 1, 3, NULL, 2012, 1, NULL, 6, '问答题', 2, 1,
  '{"text":"简述区分正常与异常心理的三原则。","url":""}',
  NULL, '{"text":"主观世界与客观世界的统一性、心理活动的内在协调性、人格的相对稳定性。"}', '{"text":"三条原则缺一不可。"}', NULL, 1700000000);
