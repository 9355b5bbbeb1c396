// Stand-in for pub.devrel.easypermissions.AfterPermissionGranted (the served EasyPermissions 3.0.0
// is built on AndroidX, which the app's support-library code can't use): marks a no-argument
// method that EasyPermissions runs once every permission of that request code is granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
