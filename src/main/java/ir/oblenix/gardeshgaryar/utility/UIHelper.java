package ir.oblenix.gardeshgaryar.utility;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Base of the screens' view holders. Each public View field of a subclass is filled with the view
 * of the inflated layout whose id has the field's name, so a holder only declares its fields.
 */
public class UIHelper {

    public UIHelper(View view) {
        String packageName = view.getContext().getPackageName();
        // Only the runtime class's own fields, not those of its superclasses.
        for (Field field : getClass().getDeclaredFields()) {
            // The synthetic field is the inner holder's link to its screen (this$0).
            if (field.isSynthetic())
                continue;
            int id = view.getResources().getIdentifier(field.getName(), "id", packageName);
            try {
                // A field that is not public throws IllegalAccessException here and keeps its old
                // value.
                field.set(this, view.findViewById(id));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
