// Stands in for Icepick (icepick): marks a field kept across a recreate by the class's $$Icepick helper.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks Icepick's value element for naming a Bundler class.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface State {
}
