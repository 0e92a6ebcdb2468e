/*
 * Serializable bundle of public fields for the current topic selection: subject, question type,
 * year, paper and position. Ints default to 0, and strings without initializers default to null.
 */
package com.quavavex.huaxiatiku.db.entiy;

import java.io.Serializable;

public class SelectTopicModel implements Serializable
{
    public String select_subject_id = null;
    public String select_qtype = null;
    public String select_year = null;
    public String select_juan = null;
    public int select_ada_index;
    public int select_ada_size;
    public String select_juan_id;
    public String select_qtype_desc;
    public String tid = null;
}
