-- Replacement server data: the schema of one question-bank SQLite DB (the file inside a bank zip).
-- Columns follow the app's row mappers, writers and SQL (shared/notes/data.md section 2.2).
-- The server also uses app_mock_juan and app_topic_mockexam of this schema to hold its mock papers.

CREATE TABLE app_juan (juan_id INTEGER PRIMARY KEY, juan_name TEXT, year TEXT, month INTEGER,
  year_month TEXT NOT NULL, cat_id INTEGER NOT NULL, cat_id_2 INTEGER NOT NULL, display_order INTEGER DEFAULT 0,
  is_delete INTEGER DEFAULT 0, updatetime INTEGER);

CREATE TABLE app_mock_juan (juan_id INTEGER PRIMARY KEY, juan_name TEXT NOT NULL, year TEXT, month INTEGER,
  year_month TEXT, cat_id INTEGER NOT NULL, cat_id_2 INTEGER NOT NULL, display_order INTEGER DEFAULT 0,
  is_delete INTEGER DEFAULT 0, updatetime INTEGER, juan_price TEXT);

-- parent_id 0 = top chapter; sub-chapters hold the practice topics
CREATE TABLE app_charpter (charpter_id INTEGER PRIMARY KEY, charpter_name TEXT NOT NULL,
  parent_id INTEGER NOT NULL DEFAULT 0, subject_id INTEGER, cat_id INTEGER NOT NULL, cat_id_2 INTEGER NOT NULL,
  display_order INTEGER DEFAULT 0, is_delete INTEGER DEFAULT 0, updatetime INTEGER);

CREATE TABLE app_knowledge_points (pid INTEGER PRIMARY KEY, pname TEXT NOT NULL, charpter_id INTEGER,
  subject_id INTEGER, cat_id INTEGER, is_delete INTEGER DEFAULT 0, updatetime INTEGER);

-- the three topic tables share one column list; tid is unique across them but not declared UNIQUE
-- (installing a mock paper inserts rows blindly)
CREATE TABLE app_topic_oldexam (tid INTEGER NOT NULL, cat_id INTEGER NOT NULL, cat_id_2 INTEGER NOT NULL,
  juan_id INTEGER, charpter_id INTEGER, subject_id INTEGER NOT NULL DEFAULT 0, pid INTEGER,
  qtype INTEGER NOT NULL, qtype_desc TEXT NOT NULL, number INTEGER NOT NULL, score INTEGER DEFAULT 1,
  support INTEGER DEFAULT 0, question TEXT NOT NULL, option TEXT, answer TEXT, resolve_txt TEXT,
  resolve_video TEXT, resolve_audio TEXT, material TEXT, is_delete INTEGER DEFAULT 0, updatetime INTEGER);

CREATE TABLE app_topic_practice (tid INTEGER NOT NULL, cat_id INTEGER NOT NULL, cat_id_2 INTEGER NOT NULL,
  juan_id INTEGER, charpter_id INTEGER, subject_id INTEGER NOT NULL DEFAULT 0, pid INTEGER,
  qtype INTEGER NOT NULL, qtype_desc TEXT NOT NULL, number INTEGER NOT NULL, score INTEGER DEFAULT 1,
  support INTEGER DEFAULT 0, question TEXT NOT NULL, option TEXT, answer TEXT, resolve_txt TEXT,
  resolve_video TEXT, resolve_audio TEXT, material TEXT, is_delete INTEGER DEFAULT 0, updatetime INTEGER);

CREATE TABLE app_topic_mockexam (tid INTEGER NOT NULL, cat_id INTEGER NOT NULL, cat_id_2 INTEGER NOT NULL,
  juan_id INTEGER, charpter_id INTEGER, subject_id INTEGER NOT NULL DEFAULT 0, pid INTEGER,
  qtype INTEGER NOT NULL, qtype_desc TEXT NOT NULL, number INTEGER NOT NULL, score INTEGER DEFAULT 1,
  support INTEGER DEFAULT 0, question TEXT NOT NULL, option TEXT, answer TEXT, resolve_txt TEXT,
  resolve_video TEXT, resolve_audio TEXT, material TEXT, is_delete INTEGER DEFAULT 0, updatetime INTEGER);

-- answer records the app writes (past papers and mock exams / chapter practice); rid is a UUID text,
-- no is_delete column (the app's joins use an unqualified is_delete)
CREATE TABLE app_user_record (rid TEXT PRIMARY KEY, tid INTEGER NOT NULL, juan_id INTEGER, subject_id INTEGER,
  uid TEXT, is_true INTEGER, my_answer TEXT, score INTEGER, updatetime INTEGER);

CREATE TABLE app_chapter_practice_record (rid TEXT PRIMARY KEY, tid INTEGER NOT NULL, chapter_id INTEGER,
  uid TEXT, is_true INTEGER, my_answer TEXT, score INTEGER, updatetime INTEGER);
