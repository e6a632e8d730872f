/*
 * A runtime-retained annotation, allowed only on methods, that lists bean names in beans().
 */
package renvanix.system.adapter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface BEAN_DEF{
	String[] beans();
}
