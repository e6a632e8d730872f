/*
 * Static helpers that parse, format and shift dates held as pattern strings, Date, Calendar or
 * epoch milliseconds, using Locale.KOREA when no locale is given. Formatting goes through
 * FastDateFormat, while parsing builds a new SimpleDateFormat on each call. Several methods slice
 * fixed substring positions, so their input must begin with four year, two month and two day
 * digits. getDays and getWeekCnt may move the Calendar objects passed to them.
 */
package renvanix.util;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import renvanix.logging.util.LogUtil;
import org.apache.commons.lang.time.FastDateFormat;

public class DateUtil {
	private static String version = "1.01";
	private static String buildDate = "2007-09-06";
	/**
	 * Shared instance producing short day names in the Korean locale; getWeekCnt compares its
	 * output with fixed literals.
	 */
	private static Format dayOfWeekFormatter = FastDateFormat.getInstance("EEE", Locale.KOREA); 

	public static String getVersion() { return version; }
	public static String getBuildDate() { return buildDate; }

	/**
	 * 현재 시간을 밀리초 단위로 return 한다.
	 */
	public static long getCurrentTime() throws ParseException, NullPointerException, IllegalArgumentException {
		return System.currentTimeMillis();
	}

	/**
	 * Parses a yyyyMMdd string to epoch milliseconds at local midnight, e.g. "20120418" gives the
	 * start of that day in the default time zone.
	 */
	public static long getTime(String date) throws ParseException, NullPointerException, IllegalArgumentException {
		return getTime(date, "yyyyMMdd", Locale.KOREA);
	}

	public static long getTime(String date, String pattern) throws ParseException, NullPointerException, IllegalArgumentException {
		return getTime(date, pattern, Locale.KOREA);
	}

	public static long getTime(String date, String pattern, Locale locale) throws ParseException, NullPointerException, IllegalArgumentException {
		// SimpleDateFormat is lenient by default and parse reads from the start of the text, so
		// trailing characters are ignored; unparseable text raises ParseException.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, locale);
		return formatter.parse(date).getTime();
	}

	public static String getFormattedDate(long date, String pattern, Locale locale) throws NullPointerException, IllegalArgumentException {
		Format formatter = FastDateFormat.getInstance(pattern, locale);
		return formatter.format(new Date(date));
	}

	public static String getFormattedDate(long date, String pattern) throws NullPointerException, IllegalArgumentException {
		return getFormattedDate(date, pattern, Locale.KOREA);
	}

	public static String getFormattedDate(Date date, String pattern, Locale locale) throws NullPointerException, IllegalArgumentException {
		// A null Date yields an empty string, unlike the long overloads, which always format a
		// value.
		if (date == null)
			return "";

		Format formatter = FastDateFormat.getInstance(pattern, locale);
		return formatter.format(date);
	}

	public static String getFormattedDate(Date date, String pattern) throws NullPointerException, IllegalArgumentException {
		return getFormattedDate(date, pattern, Locale.KOREA);
	}

	public static String getCurrentDate(String pattern, Locale locale) throws NullPointerException, IllegalArgumentException {
		Format formatter = FastDateFormat.getInstance(pattern, locale);
		return formatter.format(new Date());
	}
	
	public static String getCurrentDate(String pattern) throws NullPointerException, IllegalArgumentException {
		return getCurrentDate(pattern, Locale.KOREA);
	}
	public static String addCurrentDate(int day) {
		Format formatter = FastDateFormat.getInstance("yyyyMMdd", Locale.KOREA);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, day);
		return formatter.format(cal.getTime());			
	}
	
	/* addDate: 기준이 되는 날짜(inputDate)를 기준으로 원하는 년,월,일(input_year, input_month, input_day)만큼 증감하여 ->
	 *  반환해준다.(inputDate의 값은 변경되지 않는다.)
	 *  ex) 20120418값과 년=0, 월=0, 일=-1을 넣어주었을때 20120417을 반환한다.
	 */
	public static Date addDate(String dateStr, String pattern, int y, int m, int d){
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		Calendar c = Calendar.getInstance();
		
		try {
			// When parsing fails the error is only logged and the Calendar keeps the current
			// moment, so the result is now shifted by y, m and d.
			c.setTime(df.parse(dateStr));
		} catch (ParseException e) {
			LogUtil.exception("[DateUtil.addDate] Parsing Exception ", e);
		}
		
		// Days are added before months and years, which matters at month ends: "20120130" with
		// m=1, d=1 goes to Jan 31 and then Feb 29, whereas adding the month first would give Mar
		// 1.
		c.add(Calendar.DATE, d);
		c.add(Calendar.MONTH, m);
		c.add(Calendar.YEAR, y);
		
		return c.getTime();
	}
	
	public static String addDateString(String dateStr, String pattern, int y, int m, int d){
		Date dd = addDate(dateStr, pattern, y, m, d);
		return getFormattedDate(dd,pattern);
	}
	
	public static Date addDate(Date inputDate, int y, int m, int d){
		Calendar c = Calendar.getInstance();
		c.setTime(inputDate);
		
		c.add(Calendar.DATE, d);
		c.add(Calendar.MONTH, m);
		c.add(Calendar.YEAR, y);
		
		return c.getTime();
	}	

	public static int getDays(String from, String to) {	
		Calendar fCal = Calendar.getInstance();
		Calendar tCal = Calendar.getInstance();
		
		  
		// Calendar.set keeps the current time of day and is lenient, so a month field of 13 rolls
		// into January of the next year instead of failing.
		fCal.set(Integer.parseInt(from.substring(0, 4)), Integer.parseInt(from.substring(4, 6)) - 1, 
		Integer.parseInt(from.substring(6, 8)));
		
	    tCal.set(Integer.parseInt(to.substring(0, 4)), Integer.parseInt(to.substring(4, 6)) - 1, 
		Integer.parseInt(to.substring(6, 8)));
		
		return getDays(fCal, tCal);
		} 

	@SuppressWarnings({"unused"})
	public static int getDays(Calendar from, Calendar to) { 
		int days = 0; 
		int year1 = from.get(Calendar.YEAR); 
		int year2 = to.get(Calendar.YEAR); 
		
		// Returns -1 when to is before from, and 0 when both fall on the same date.
		if (to.before(from)) { 
			return -1; } 
		if (from.get(Calendar.YEAR) == to.get(Calendar.YEAR) && from.get(Calendar.MONTH) == to.get(Calendar.MONTH) && from.get(Calendar.DATE) == to.get(Calendar.DATE)) 
		{ return 0; 
		} 
		
		if (from.get(Calendar.YEAR) == to.get(Calendar.YEAR)) { 
			days = to.get(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR); } 
		else { 
			// Across years the count is the days left in from's year, plus each full year between,
			// plus to's day of year: 2011-12-31 to 2013-01-01 gives 0 + 366 + 1 = 367. The loop
			// sets from's year, so the caller's Calendar changes when more than one year boundary
			// is crossed.
			days = from.getActualMaximum(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR); 
			year1++; 
			for (; year1 < year2; year1++) { 
				from.set(Calendar.YEAR, year1); 
				days += from.getActualMaximum(Calendar.DAY_OF_YEAR); 
				} 
			days += to.get(Calendar.DAY_OF_YEAR); } 
		return days; 
		} 
	
	public static int getLastDayOfMonth(){ 

		String yyyyMM = getCurrentDate("yyyyMM");

		Calendar cl = Calendar.getInstance();
		cl.set(Calendar.YEAR, Integer.parseInt(yyyyMM.substring(0, 4)) );
		cl.set(Calendar.MONTH, Integer.parseInt(yyyyMM.substring(4, 6)) - 1 );

		// Day 1 is set before any field is read so that the date resolves inside the target month;
		// if it stayed at the 31st, a shorter month would roll into the next one and that month's
		// length would be reported.
		cl.set(Calendar.DAY_OF_MONTH, 1);

		return cl.getActualMaximum(Calendar.DAY_OF_MONTH); 
	}

	public static int getLastDayOfMonth(String yyyyMM){ 

		Calendar cl = Calendar.getInstance();
		cl.set(Calendar.YEAR, Integer.parseInt(yyyyMM.substring(0, 4)) );
		cl.set(Calendar.MONTH, Integer.parseInt(yyyyMM.substring(4, 6)) - 1 );

		cl.set(Calendar.DAY_OF_MONTH, 1);

		// "201202" gives 29 and "201104" gives 30.
		return cl.getActualMaximum(Calendar.DAY_OF_MONTH); 
	}
	
	public static String getStringLastDayOfMonth(){ 

		String yyyyMM = getCurrentDate("yyyyMM");

		Calendar cl = Calendar.getInstance();
		cl.set(Calendar.YEAR, Integer.parseInt(yyyyMM.substring(0, 4)) );
		cl.set(Calendar.MONTH, Integer.parseInt(yyyyMM.substring(4, 6)) - 1 );

		cl.set(Calendar.DAY_OF_MONTH, 1);

		int maxDay = cl.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The day count is returned as text padded to two digits by StringUtil.FillZero, e.g.
		// "30".
		return StringUtil.FillZero( String.valueOf(maxDay), 2); 
	}

	public static String getStringLastDayOfMonth(String yyyyMM){ 


		Calendar cl = Calendar.getInstance();
		cl.set(Calendar.YEAR, Integer.parseInt(yyyyMM.substring(0, 4)) );
		cl.set(Calendar.MONTH, Integer.parseInt(yyyyMM.substring(4, 6)) - 1 );

		cl.set(Calendar.DAY_OF_MONTH, 1);

		int maxDay = cl.getActualMaximum(Calendar.DAY_OF_MONTH);

		return StringUtil.FillZero( String.valueOf(maxDay), 2); 
	}


	/* 기준일로 지정한 날짜(currentDate)를 조작하여 결과를 반환한다(currentDate의 값은 변경되지 않는다.)
	 * ex) currentDate=20120418, days=1 ==> 20120419
	 */
	// days가 음수인 경우도 처리한다.
	public static String addDays(String currentDate, int days) throws Exception {
		Format dayFormatter = FastDateFormat.getInstance("yyyyMMdd", Locale.KOREA);
		Calendar cal = Calendar.getInstance();

		// The substring positions assume yyyyMMdd; a shorter string throws before the try block,
		// so that failure is not logged here.
		cal.set(Integer.parseInt(currentDate.substring(0,4)), Integer.parseInt(currentDate.substring(4,6))-1, Integer.parseInt(currentDate.substring(6,8)));
		int i = 0;
		try{
			// The date moves one day per loop pass, so the time taken grows with the size of days;
			// negative days count i up from days to zero while stepping back. Example: "20120228"
			// with 2 gives "20120301".
			if(days >= 0){
				while(i < days) {
					cal.add(Calendar.DATE, 1);
					i++;
				}
			}
			else{
				i = days;
				while(i < 0){
					cal.add(Calendar.DATE, -1);
					i++;
				}
			}
		}catch(Exception e){
			LogUtil.exception("[DateUtil.addDays] Exception "+e.getMessage(), e);
			throw e;
		}
		return  dayFormatter.format(cal.getTime());
	}
	
	/**
	 * Instance method, unlike the rest, so it needs a DateUtil object; iTime may be negative.
	 */
	public Date addHour(Date datetime, int iTime) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(datetime);
        cal.add(Calendar.HOUR, iTime);
         
        return cal.getTime();
    }
	
	/**
	 * yyyyMMdd 형식 날짜의 요일(Calendar.DAY_OF_WEEK)을 반환한다.
	 */
	public static int getWeekDay(String currentdate) {

		int year = Integer.parseInt(currentdate.substring(0,4));
		int month= Integer.parseInt(currentdate.substring(4,6))-1;  
		int date = Integer.parseInt(currentdate.substring(6,8));

		Calendar cal = Calendar.getInstance();
		cal.set(year,month,date);
		
		// Returns Calendar.DAY_OF_WEEK, where Sunday is 1, so "20120418" gives 4 for Wednesday.
		return cal.get(Calendar.DAY_OF_WEEK);
	}
	
	/*
	 * 기간에 포함된 주의 수를 구한다. 
	 * iFrom, iTo 기간에 일요일,토요일이 포함되었다면, 해당 주를 더해주도록 한다.
	 */
	public static int getWeekCnt(Calendar fromCal, Calendar toCal){
		
		// These are the caller's Calendar objects, not copies, so the day stepping below moves
		// fromCal and toCal as well.
		Calendar cfrom = fromCal;
		Calendar cto = toCal;
		
		int nWeekCnt = 0;

		// from 의 날짜가 일요일이 아니면 전환.
		if(!"\uc77c".equals(dayOfWeekFormatter.format(fromCal.getTime()))){
			
			// Steps forward a day at a time until the formatted day name equals the literal,
			// leaving cfrom on that weekday.
			while(!"\ud1a0".equals(dayOfWeekFormatter.format(cfrom.getTime()))){
				cfrom.add( Calendar.DATE, 1);
			}
		}
		
		// to 의 날짜가 토요일이 아니면 전환.
		if(!"\ud1a0".equals(dayOfWeekFormatter.format(toCal.getTime()))){
			
			// Steps backward in the same way until cto's day name matches.
			while(!"\uc77c".equals(dayOfWeekFormatter.format(cto.getTime()))){
				cto.add( Calendar.DATE, -1);
			}
		}
		
		// 날짜가 역전되면 0을 반환
		if(cfrom.getTime().compareTo(cto.getTime()) < 0)
		{
			// cfrom과 cto 사이의 일수를 7로 나눈다.
			nWeekCnt = getDays(cfrom, cto) / 7 +1;
		}
		
		return nWeekCnt;
	}
	
	/**
	 * Counts whole months between two yyyyMMdd dates; when the start day is later than the end
	 * day, the last month is incomplete and is not counted. Examples: 20120115 to 20120315 gives
	 * 2, and 20120131 to 20120229 gives 0. Errors are logged and rethrown.
	 */
	public static int getMonthDiffer(String startDate, String endDate) throws Exception{

      int differ = 0;
      int year1, month1, day1, year2, month2, day2;
      try
      {
          year1 = Integer.parseInt(startDate.substring(0,4));
          month1 = Integer.parseInt(startDate.substring(4,6));
          day1  = Integer.parseInt(startDate.substring(6,8));

          year2 = Integer.parseInt(endDate.substring(0,4));
          month2 = Integer.parseInt(endDate.substring(4,6));
          day2 = Integer.parseInt(endDate.substring(6,8));

          if(day1 > day2){
       	   month1 = month1 + 1;
          }
          differ = ((year2*12)+month2)-((year1*12)+month1);
          return differ;

      }
      catch(Exception e) {
    	  LogUtil.exception("[DateUtil.getMonthDiffer] Exception.", e);
          throw e;
      }
	}
}
