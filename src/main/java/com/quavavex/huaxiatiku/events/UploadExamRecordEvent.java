/*
 * Data-sync event that carries one exam record row to upload. The row is null until setAddData is
 * called.
 */
package com.quavavex.huaxiatiku.events;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_exam_record;

public class UploadExamRecordEvent extends DataSyncEvent {

	private Tab_app_exam_record addData = null;

	public Tab_app_exam_record getAddData() {
		return addData;
	}

	public void setAddData(Tab_app_exam_record addData) {
		this.addData = addData;
	}

}
