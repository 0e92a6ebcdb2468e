/*
 * Pairs a file with a name for a multipart upload; Http.doPostUpload sends the name as the part's
 * file name and picks the MIME type from the file's extension.
 */
package com.quavavex.huaxiatiku.utils;

import java.io.File;

/**
 * 描述：文件参数  <br/>
 *       用于定义提交请求时上传的文件参数属性
 */
public class FileParam {
    private String paramName;

    private File paramContent;

    public FileParam() {
        //构造函数
        paramName = null;
        paramContent = null;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public File getParamContent() {
        return paramContent;
    }

    public void setParamContent(File paramContent) {
        this.paramContent = paramContent;
    }
}
