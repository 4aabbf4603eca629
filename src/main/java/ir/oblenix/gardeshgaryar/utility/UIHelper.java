package ir.oblenix.gardeshgaryar.utility;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the screens' view holders. Each public View field of a subclass is filled with the view
 * of the inflated layout whose id has the field's name, so a holder only declares its fields.
 */
public class UIHelper {

    public UIHelper(View view) {
        String packageName = view.getContext().getPackageName();
        for (Class<?> type = getClass(); type != UIHelper.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // The synthetic field is the inner holder's link to its screen (this$0).
                if (field.isSynthetic() || !Modifier.isPublic(field.getModifiers())
                        || Modifier.isStatic(field.getModifiers())
                        || !View.class.isAssignableFrom(field.getType()))
                    continue;

                int id = view.getResources().getIdentifier(field.getName(), "id", packageName);
                if (id == 0)
                    continue;

                try {
                    field.set(this, view.findViewById(id));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
