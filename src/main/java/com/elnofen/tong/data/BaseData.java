/*
 * Gives subclasses a reflective toString that lists each public field's simple type, name and
 * current value, so plain data classes print readably in logs.
 */
package com.elnofen.tong.data;

import java.lang.reflect.Field;

public class BaseData {

    @Override
	public String toString() {
		Class<? extends BaseData> cls = this.getClass();
		Field[] fields = cls.getFields();
		
		StringBuffer sbr = new StringBuffer();
		String claz= cls.getName();
		// Output starts with the simple class name, with no separator before the first field. For
		// public int time = 5 and String msg = "ok" it gives ' Class : {X' followed by 'int :
		// "time" = 5,String : "msg" = ok}'. Fields come in whatever order getFields returns them.
		sbr.append(" Class : {"+claz.substring(claz.lastIndexOf(".")+1));
		int size = fields.length;
		for (int i = 0; i < size; i++) {
			StringBuffer sbrFielID = new StringBuffer();
			String classTag = fields[i].getType().getName();
			classTag = classTag.substring(classTag.lastIndexOf(".")+1);
			String fieldName=fields[i].getName();
			sbrFielID.append(classTag+" : ");
			sbrFielID.append("\""+fieldName + "\" = ");
			try {
				boolean accessFlag = fields[i].isAccessible();
				fields[i].setAccessible(true);
				Field field = cls.getField(fieldName);
				sbrFielID.append(field.get(this));
				fields[i].setAccessible(accessFlag);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			if (i!=size-1){
				sbrFielID.append(",");
			}
			sbr.append(sbrFielID.toString());
		}
		sbr.append("}");
		return sbr.toString();
	}
}
