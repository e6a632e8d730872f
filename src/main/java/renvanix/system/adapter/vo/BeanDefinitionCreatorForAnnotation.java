/*
 * Turns the beans entries of a BEAN_DEF annotation into a map, splitting each entry on '=' into a
 * trimmed key and value. A null argument or an empty entry list gives an empty map.
 */
package renvanix.system.adapter.vo;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import renvanix.system.adapter.annotation.BEAN_DEF;

public class BeanDefinitionCreatorForAnnotation implements IBeanDefinitionCreator {
	
	public Map create(Object obeanDef) throws Exception {
		Map beanDef = new HashMap();
		
		if(obeanDef == null) return beanDef; 
		
		// The argument must be a BEAN_DEF, otherwise this cast throws ClassCastException.
		BEAN_DEF anno = (BEAN_DEF) obeanDef;
		String beans[] = anno.beans();

		if(beans == null || beans.length < 1) 
			return beanDef;
		
		StringTokenizer st = null;
		int tokenLength = -1;
		String key = null;
		String value = null;
		for(int i = 0 ; i < beans.length ; i++) {
			st = new StringTokenizer(beans[i], "=");
			// An entry without two tokens fails. Tokens after the second are ignored, so "a=b=c"
			// maps a to b, and a repeated key keeps its last value.
			if(st.countTokens() < 2) {
				throw new Exception("Error in BEAN_DEF Annotation : [" + beans[i] +"]");
			}
			key = st.nextToken().trim();
			value = st.nextToken().trim();
			beanDef.put(key, value);
		}
		
		return beanDef;
	}
}
