/*
 * Wrapper for a list of TaGongxianYatiItem. The @Expose mark lets a Gson instance that only
 * serializes exposed fields still read and write the list, and the list stays null when the JSON
 * has none.
 */
package com.quavavex.huaxiatiku.db.entiy;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TaGongxianYatiList
{
    @Expose
    private List<TaGongxianYatiItem> list = null;

    public List<TaGongxianYatiItem> getList()
    {
        return list;
    }

    public void setList(List<TaGongxianYatiItem> list)
    {
        this.list = list;
    }
    
    
}
