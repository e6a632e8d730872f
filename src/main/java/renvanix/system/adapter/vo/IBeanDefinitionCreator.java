/*
 * Converts a bean definition source object into a key/value map.
 */
package renvanix.system.adapter.vo;

import java.util.Map;

public interface IBeanDefinitionCreator{
	public Map create(Object obeanDef) throws Exception; 
}
