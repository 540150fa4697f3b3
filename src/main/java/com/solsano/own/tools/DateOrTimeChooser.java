/*
 * Lets a user fill one EditText through a system picker dialog. Each show method seeds the picker
 * from a string parsed with the given pattern, falling back to the current time when parsing
 * fails. The listener then writes the chosen value back zero-padded as "HH:mm" or "yyyy-MM-dd".
 * The context and field are fixed at construction and shared by both dialogs.
 */
package com.solsano.own.tools;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 用于EditText输入日期、时间
 */
public class DateOrTimeChooser {
	private Context context; 
	private EditText et;
	
	public DateOrTimeChooser(Context c, EditText e) {
		this.context = c;
		this.et = e;
	}
	
	/**
	 * 时间(时分)选择器
	 * 
	 * @param defTime 初始时间
	 * @param timefmt defTime的格式
	 */
	public void showTimeChooserDialog(String defTime, String timefmt) {
		Calendar curCalendar = Calendar.getInstance();
		// 初始化当前时间
		SimpleDateFormat sdf = new SimpleDateFormat(timefmt);
		try {
			curCalendar.setTime(sdf.parse(defTime));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// 选择时间
		TimePickerDialog timeDialog = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						String text = "";
						text += hourOfDay + ":" + minute;
						// Pads single-digit parts. For 9:5 the ':' is at index 1, so a '0' goes in
						// front and offset becomes 2; then 3 - 1 = 2 < 3 puts a '0' at index 3,
						// giving 09:05. For 12:5 only the second insert happens, giving 12:05.
						if (text.length() < ("00:00").length()) {
							StringBuffer sb = new StringBuffer(text);
							int offset = 1;
							int firstIndex = sb.indexOf(":");
							if (firstIndex < 2) {
								sb.insert(0, "0");
								offset++;
							}

							if (text.length() - firstIndex < 3) {
								sb.insert(firstIndex + offset, "0");
							}
							text = sb.toString();
						}

						et.setText(text);
					}
				}, curCalendar.get(Calendar.HOUR_OF_DAY), 
					curCalendar.get(Calendar.MINUTE), true);
		timeDialog.show();
	}
	
	
	/**
	 * 日期（年月日）选择器
	 * @param defDate 初始日期
	 * @param datefmt defDate的格式
	 */
	public void showDateChooserDialog(String defDate, String datefmt) {
		Calendar curCalendar = Calendar.getInstance();
		// 初始化当前日期
		SimpleDateFormat sdf = new SimpleDateFormat(datefmt);
		try {
			curCalendar.setTime(sdf.parse(defDate));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// 选择日期
		DatePickerDialog dateDialog = new DatePickerDialog(context, 
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String text = "";
						text += year + "-" + monthOfYear + "-" + dayOfMonth;
						// Applies the same padding to the date, assuming a four-digit year:
						// monthOfYear 2 and day 5 give "YYYY-2-5"; last - first = 2 pads the month
						// to "YYYY-02-5", and 8 - 6 = 2 pads the day at last + offset, giving
						// "YYYY-02-05".
						if (text.length() < ("0000-00-00").length()) {
							StringBuffer sb = new StringBuffer(text);
							int first = sb.indexOf("-");
							int last = sb.lastIndexOf("-");
							int offset = 1;

							if (last - first < 3) {
								sb.insert(first +1, "0");
								offset++;
							}

							if (text.length() - last < 3) {
								sb.insert(last + offset, "0");
							}

							text = sb.toString();
						}

						// monthOfYear从0开始，转为1~12
						int month = Integer.parseInt(text.substring(5, 7));
						month++;
						String m = month + "";
						if (month < 10) {
							m = "0" + month;
						}
						// Splices the 1-based month back in, so the padded 02 above becomes 03;
						// this relies on the padding having put the month at positions 5-6.
						text = text.substring(0, 5) + m + text.substring(7, text.length());

						et.setText(text);
					}
				}, curCalendar.get(Calendar.YEAR), 
						curCalendar.get(Calendar.MONTH), 
						curCalendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.show();
	}
}
