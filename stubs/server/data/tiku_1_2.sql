-- Replacement server data: question bank cat_id 1 / cat_id_2 2 (心理咨询师三级), zipped as tiku_1_2.db3.
-- @BASE@ is replaced by the server's base URL (http://127.0.0.1:<port>) when the bank is built.
-- JSON columns: question/material {"text","url"}, option {"a":{"text"},...}, answer/resolve_txt {"text"};
-- qtype 1 single choice, 2 multiple choice, 3 true/false (answer "0" yes, "1" no), 6 essay.

INSERT INTO app_juan (juan_id, juan_name, year, month, year_month, cat_id, cat_id_2, display_order, is_delete, updatetime) VALUES
 (101, '2015年5月三级理论真题', '2015', 5, '2015年05月', 1, 2, 1, 0, 1700000000),
 (102, '2014年11月三级理论真题', '2014', 11, '2014年11月', 1, 2, 2, 0, 1700000000);

INSERT INTO app_charpter (charpter_id, charpter_name, parent_id, subject_id, cat_id, cat_id_2, display_order, is_delete, updatetime) VALUES
 (1001, '基础心理学', 0, 1, 1, 2, 1, 0, 1700000000),
 (1011, '感觉与知觉', 1001, 1, 1, 2, 1, 0, 1700000000),
 (1012, '记忆', 1001, 1, 1, 2, 2, 0, 1700000000),
 (1002, '心理测量学', 0, 1, 1, 2, 2, 0, 1700000000),
 (1021, '测验常模', 1002, 1, 1, 2, 1, 0, 1700000000);

INSERT INTO app_knowledge_points (pid, pname, charpter_id, subject_id, cat_id, is_delete, updatetime) VALUES
 (1, '感觉与知觉的特性', 1011, 1, 1, 0, 1700000000),
 (2, '人格的特征', 1012, 1, 1, 0, 1700000000);

INSERT INTO app_topic_oldexam (tid, cat_id, cat_id_2, juan_id, charpter_id, subject_id, pid, qtype, qtype_desc, number, score, question, option, answer, resolve_txt, material, updatetime) VALUES
 (10101, 1, 2, 101, 1011, 1, 1, 1, '单项选择题', 1, 1,
  '{"text":"感觉是人脑对直接作用于感觉器官的客观事物的（ ）的反映。","url":""}',
  '{"a":{"text":"个别属性"},"b":{"text":"整体属性"},"c":{"text":"本质属性"},"d":{"text":"内在联系"}}',
  '{"text":"A"}', '{"text":"感觉反映事物的个别属性，知觉反映事物的整体。"}', NULL, 1700000000),
 (10102, 1, 2, 101, 1011, 1, 1, 1, '单项选择题', 2, 1,
  '{"text":"下图所示的错觉属于（ ）。","url":"@BASE@/ssyx/static/img/illusion.png"}',
  '{"a":{"text":"大小错觉"},"b":{"text":"形状错觉"},"c":{"text":"方向错觉"},"d":{"text":"运动错觉"}}',
  '{"text":"A"}', '{"text":"两段等长的线段因周围图形不同而显得长短不一，是大小错觉。"}', NULL, 1700000000),
 (10103, 1, 2, 101, 1012, 1, 2, 2, '多项选择题', 3, 2,
  '{"text":"人格的基本特征包括（ ）。","url":""}',
  '{"a":{"text":"独特性"},"b":{"text":"稳定性"},"c":{"text":"统合性"},"d":{"text":"功能性"}}',
  '{"text":"ABCD"}', '{"text":"人格具有独特性、稳定性、统合性和功能性。"}', NULL, 1700000000),
 (10104, 1, 2, 101, 1011, 1, 1, 3, '判断题', 4, 1,
  '{"text":"知觉具有选择性、整体性、理解性和恒常性。","url":""}',
  NULL, '{"text":"0"}', '{"text":"这是知觉的四个基本特性。"}', NULL, 1700000000),
 (10105, 1, 2, 101, NULL, 2, NULL, 6, '案例问答题', 5, 5,
  '{"text":"请根据案例和症状自评量表结果，指出该求助者的主要症状。","url":""}',
  NULL, '{"text":"情绪低落、兴趣减退、睡眠差、注意力不集中。"}',
  '{"text":"从案例描述和量表中抑郁因子分偏高两方面归纳。"}',
  '{"text":"求助者，女，25岁，公司职员。近两个月因工作失误受到批评，情绪低落，入睡困难，做事提不起兴趣。下图是她的量表因子分。","url":"@BASE@/ssyx/static/img/case_chart.png"}',
  1700000000),
 (10111, 1, 2, 102, 1012, 1, 2, 1, '单项选择题', 1, 1,
  '{"text":"短时记忆的容量一般为（ ）个组块。","url":""}',
  '{"a":{"text":"3±1"},"b":{"text":"5±2"},"c":{"text":"7±2"},"d":{"text":"9±2"}}',
  '{"text":"C"}', '{"text":"短时记忆容量为7±2个组块。"}', NULL, 1700000000),
 (10112, 1, 2, 102, 1012, 1, 2, 3, '判断题', 2, 1,
  '{"text":"遗忘的进程是先慢后快。","url":""}',
  NULL, '{"text":"1"}', '{"text":"艾宾浩斯遗忘曲线表明遗忘先快后慢。"}', NULL, 1700000000),
 (10113, 1, 2, 102, 1011, 1, 1, 2, '多项选择题', 3, 2,
  '{"text":"下列属于感觉现象的有（ ）。","url":""}',
  '{"a":{"text":"感觉适应"},"b":{"text":"感觉对比"},"c":{"text":"联觉"},"d":{"text":"错觉"}}',
  '{"text":"ABC"}', '{"text":"错觉属于知觉现象。"}', NULL, 1700000000);

INSERT INTO app_topic_practice (tid, cat_id, cat_id_2, juan_id, charpter_id, subject_id, pid, qtype, qtype_desc, number, score, question, option, answer, resolve_txt, material, updatetime) VALUES
 (10201, 1, 2, NULL, 1011, 1, NULL, 1, '单项选择题', 1, 1,
  '{"text":"绝对感觉阈限与绝对感受性之间成（ ）。","url":""}',
  '{"a":{"text":"正比"},"b":{"text":"反比"},"c":{"text":"无关"},"d":{"text":"不确定"}}',
  '{"text":"B"}', '{"text":"阈限越低，感受性越高，二者成反比。"}', NULL, 1700000000),
 (10202, 1, 2, NULL, 1011, 1, NULL, 3, '判断题', 2, 1,
  '{"text":"感觉适应是刺激持续作用使感受性发生变化的现象。","url":""}',
  NULL, '{"text":"0"}', '{"text":"这是感觉适应的定义。"}', NULL, 1700000000),
 (10203, 1, 2, NULL, 1012, 1, NULL, 2, '多项选择题', 1, 1,
  '{"text":"记忆的基本过程包括（ ）。","url":""}',
  '{"a":{"text":"识记"},"b":{"text":"保持"},"c":{"text":"再认或回忆"},"d":{"text":"想象"}}',
  '{"text":"ABC"}', '{"text":"记忆过程是识记、保持、再认或回忆。"}', NULL, 1700000000),
 (10204, 1, 2, NULL, 1012, 1, NULL, 6, '问答题', 2, 1,
  '{"text":"简述艾宾浩斯遗忘曲线揭示的规律。","url":""}',
  NULL, '{"text":"遗忘在识记后立即开始，先快后慢，最后趋于稳定。"}', '{"text":"答出先快后慢即可。"}', NULL, 1700000000),
 (10205, 1, 2, NULL, 1021, 1, NULL, 1, '单项选择题', 1, 1,
  '{"text":"标准分数（Z分数）的平均数为（ ）。","url":""}',
  '{"a":{"text":"0"},"b":{"text":"1"},"c":{"text":"50"},"d":{"text":"100"}}',
  '{"text":"A"}', '{"text":"Z分数的平均数为0，标准差为1。"}', NULL, 1700000000),
 (10206, 1, 2, NULL, 1021, 1, NULL, 3, '判断题', 2, 1,
  '{"text":"常模团体应是所要测量的全体的代表性样本。","url":""}',
  NULL, '{"text":"0"}', '{"text":"常模团体必须有代表性。"}', NULL, 1700000000);
