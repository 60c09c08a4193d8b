/*
 * Holds the lists screen's views as public fields that PblActivity, the listeners and the tests
 * reach through screen.binding. The constructor only copies its arguments, so a caller must pass
 * them in exactly the parameter order; swapping two arguments of the same type still compiles and
 * gives views the wrong names.
 */
package databinding;

import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.switchmaterial.SwitchMaterial;

/** The views of activity_pbl that PblActivity and its listeners use, in the order onCreate finds them. */
public final class PblBinding {
    /**
     * The chips are ordered by name, so chip10 sits after chip1; ChipCloseListener's codes map
     * them back to list slots 1 to 10.
     */
    public final Chip chip1, chip10, chip2, chip3, chip4, chip5, chip6, chip7, chip8, chip9;
    public final Button delete_list, loadList;
    public final SwitchMaterial switchAutoUpdate, switchOffline, switchOnline;
    public final TextView textStatus, textStatus2, textView31, textView50;

    /**
     * The root ScrollView is taken but not kept in any field.
     */
    public PblBinding(ScrollView root, Chip chip1, Chip chip10, Chip chip2, Chip chip3, Chip chip4, Chip chip5,
            Chip chip6, Chip chip7, Chip chip8, Chip chip9, Button delete_list, Button loadList,
            SwitchMaterial switchAutoUpdate, SwitchMaterial switchOffline, SwitchMaterial switchOnline,
            TextView textStatus, TextView textStatus2, TextView textView31, TextView textView50) {
        this.chip1 = chip1;
        this.chip10 = chip10;
        this.chip2 = chip2;
        this.chip3 = chip3;
        this.chip4 = chip4;
        this.chip5 = chip5;
        this.chip6 = chip6;
        this.chip7 = chip7;
        this.chip8 = chip8;
        this.chip9 = chip9;
        this.delete_list = delete_list;
        this.loadList = loadList;
        this.switchAutoUpdate = switchAutoUpdate;
        this.switchOffline = switchOffline;
        this.switchOnline = switchOnline;
        this.textStatus = textStatus;
        this.textStatus2 = textStatus2;
        this.textView31 = textView31;
        this.textView50 = textView50;
    }
}
