package com.quavavex.huaxiatiku.db.entiy;

/**
 * 真题和模拟考试的做题记录表(app_user_record)
 */
public class Tab_app_user_record extends Tab_user_record_base
{

}
