/*
 * Converts between nested request Maps and JavaBeans in both directions. getComplexMAPtoVO sends
 * each entry through toVO. toVO recurses into Lists and Maps and builds a bean for a Map whose key
 * has a class name in beanDef. toBean fills a bean through its setters, recursing into nested
 * values and coercing scalars to the property type. getComplexVOtoMAP goes the other way through
 * toMap, turning beans into LinkedHashMaps read through their getters.
 */
package renvanix.system.adapter.vo;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import renvanix.util.ClassUtil;

/**
 * 요청 Map 과 Bean(VO) 사이의 변환. beanDef 는 데이터 key 별 Bean 클래스 이름이다.
 */
public class BeanConverter {

	/**
	 * beanDef 에 클래스가 정의된 key 의 Map 은 그 클래스의 Bean 으로, Map 의 List 는 Bean 의 List 로 바꾼 Map 을 반환한다.
	 */
	public Map getComplexMAPtoVO(Map data, Map beanDef) throws Exception {
		// LinkedHashMap keeps the input entry order.
		Map result = new LinkedHashMap();
		for (Iterator it = data.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			result.put(entry.getKey(), toVO((String) entry.getKey(), entry.getValue(), beanDef));
		}
		return result;
	}

	private Object toVO(String key, Object value, Map beanDef) throws Exception {
		// Every List element is converted under the List's own key, so a key mapped to a class
		// turns a List of Maps into a List of beans.
		if (value instanceof List) {
			List list = new ArrayList();
			for (Iterator it = ((List) value).iterator(); it.hasNext();) {
				list.add(toVO(key, it.next(), beanDef));
			}
			return list;
		}
		if (value instanceof Map) {
			String className = (String) beanDef.get(key);
			// A Map whose key has no class stays a Map, but its entries are still converted.
			if (className == null) {
				return getComplexMAPtoVO((Map) value, beanDef);
			}
			return toBean((Map) value, ClassUtil.get(className), beanDef);
		}
		return value;
	}

	private Object toBean(Map map, Class type, Map beanDef) throws Exception {
		Object bean = type.newInstance();
		PropertyDescriptor[] properties = Introspector.getBeanInfo(type).getPropertyDescriptors();
		for (int i = 0; i < properties.length; i++) {
			String name = properties[i].getName();
			Method setter = properties[i].getWriteMethod();
			// Properties without a setter, and properties missing from the map, keep their
			// defaults; a key that is present with a null value is still set.
			if (setter == null || !map.containsKey(name)) {
				continue;
			}
			Object value = map.get(name);
			Class propertyType = properties[i].getPropertyType();
			// A property whose name is listed in beanDef is converted by that key. For example, an
			// "items" property mapped to a class gets beans built from its Maps.
			if (beanDef.containsKey(name) || value instanceof List) {
				value = toVO(name, value, beanDef);
			} else if (value instanceof Map) {
				// A nested Map goes into a Map-typed property as it is; otherwise it becomes a
				// bean of the property's declared type.
				value = Map.class.isAssignableFrom(propertyType) ? value : toBean((Map) value, propertyType, beanDef);
			} else {
				value = coerce(value, propertyType);
				// A null or blank value for a primitive property is skipped, leaving the default,
				// because null cannot be passed to a primitive setter.
				if (value == null && propertyType.isPrimitive()) {
					continue;
				}
			}
			setter.invoke(bean, new Object[] { value });
		}
		return bean;
	}

	/**
	 * 문자열(XML)이나 JSON 값을 속성 타입으로 바꾼다. 빈 값은 null.
	 */
	private Object coerce(Object value, Class type) {
		// Values that are already of the target type are returned unchanged.
		if (value == null || type.isInstance(value)) {
			return value;
		}
		String text = String.valueOf(value).trim();
		if (type == String.class) {
			// String targets get the untrimmed text, so " a " stays " a ".
			return String.valueOf(value);
		}
		if (text.length() == 0) {
			return null;
		}
		if (type == boolean.class || type == Boolean.class) {
			// Boolean.valueOf gives true only for "true" in any letter case; any other text gives
			// false.
			return Boolean.valueOf(text);
		}
		if (type == char.class || type == Character.class) {
			return Character.valueOf(text.charAt(0));
		}
		// Numbers go through BigDecimal, so integer targets reject fractions and overflow. For
		// int, "12.0" gives 12, while "12.5" or "3000000000" throws ArithmeticException;
		// non-numeric text throws NumberFormatException.
		BigDecimal number = new BigDecimal(text);
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(number.intValueExact());
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(number.longValueExact());
		} else if (type == short.class || type == Short.class) {
			return Short.valueOf(number.shortValueExact());
		} else if (type == byte.class || type == Byte.class) {
			return Byte.valueOf(number.byteValueExact());
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(number.doubleValue());
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(number.floatValue());
		} else if (type == BigDecimal.class) {
			return number;
		}
		// Any other target type reached with text, such as Date, throws IllegalArgumentException.
		throw new IllegalArgumentException("Can not convert [" + value + "] to " + type.getName());
	}

	/**
	 * Bean 과 Bean 의 List 를 Map 과 List 로 바꾼다. 값은 문자열, 숫자, Boolean 으로, null 은 빠진다.
	 */
	public Map getComplexVOtoMAP(Object obj, Map beanDef) throws Exception {
		// beanDef is not used in this direction.
		return (Map) toMap(obj);
	}

	private Object toMap(Object value) throws Exception {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Map) {
			Map result = new LinkedHashMap();
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Object converted = toMap(entry.getValue());
				// Entries whose converted value is null are dropped, and every key becomes a
				// string.
				if (converted != null) {
					result.put(String.valueOf(entry.getKey()), converted);
				}
			}
			return result;
		}
		if (value instanceof Collection) {
			List list = new ArrayList();
			for (Iterator it = ((Collection) value).iterator(); it.hasNext();) {
				// Collection elements keep their order, and null elements stay in the list.
				list.add(toMap(it.next()));
			}
			return list;
		}
		// Other JDK types, characters and enums become their toString text.
		if (value.getClass().getName().startsWith("java.") || value instanceof Character || value.getClass().isEnum()) {
			return String.valueOf(value);
		}
		Map result = new LinkedHashMap();
		// Stopping introspection at Object keeps getClass out of the properties.
		PropertyDescriptor[] properties = Introspector.getBeanInfo(value.getClass(), Object.class).getPropertyDescriptors();
		for (int i = 0; i < properties.length; i++) {
			Method getter = properties[i].getReadMethod();
			Object converted = getter == null ? null : toMap(getter.invoke(value, new Object[0]));
			if (converted != null) {
				result.put(properties[i].getName(), converted);
			}
		}
		return result;
	}
}
