/*
 * Empty LinearLayout subclass whose protected constructor passes a null Context to its superclass.
 */
package melvovio.platforms.android;

import android.widget.LinearLayout;

public class AndroidTextEngineView extends LinearLayout
{
    protected AndroidTextEngineView()
    {
        super(null);
    }
}
