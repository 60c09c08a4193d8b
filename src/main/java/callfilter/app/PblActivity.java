/*
 * Manages up to ten named block lists for this screen. Names live in the "Settings" preferences
 * under clName and clName2 to clName10, are mirrored in listNames slots 1 to 10, and are shown as
 * chip1 to chip10. onCreate binds views, restores switch states, forces online and auto-update off
 * unless isSubscribed is set, wires listeners, and can add a name from a VIEW deep link. Adding or
 * removing a name rewrites the preferences, calls refreshChips, then syncList, which either resets
 * everything when no names remain or launches a ListLoader with the names joined by commas.
 * updateStatus shows clStatus and clDate, which saveStatus writes, and shows the error text when
 * the expected list files are missing.
 */
package callfilter.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.chip.Chip;
import com.google.android.material.switchmaterial.SwitchMaterial;

import databinding.PblBinding;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import listeners.ChipCloseListener;
import listeners.LoadListCoroutine;
import listeners.ToggleListener;

import loader.ListLoader;

public final class PblActivity extends AppCompatActivity {
    public static final int NO_INDEX = 0;
    /**
     * Assigned in onCreate; every other method dereferences it, so none of them may run before
     * onCreate has bound the views.
     */
    public PblBinding binding;
    /**
     * Slot 0 is never read or written here. Slot 1 pairs with chip1 and the key "clName"; slot n
     * (2 to 10) pairs with chipn and "clName" + n. A null slot means no list.
     */
    public final String[] listNames = new String[11]; // Index 1-10
    /**
     * Base file name that updateStatus checks when two or more lists are active; it stays empty if
     * "Security" holds no key.
     */
    public String key = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pbl);
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setHomeButtonEnabled(true);
        }

        // Get the key
        SharedPreferences prefsSec = getSharedPreferences("Security", MODE_PRIVATE);
        key = prefsSec != null ? prefsSec.getString("key", "") : "";
        // getString returns the "" default only for a missing key, so this also covers a stored
        // null.
        if (key == null) key = "";

        // Bind views
        View view = getLayoutInflater().inflate(R.layout.activity_pbl, null, false);
        PblBinding found = null;
        int id;
        // Each lookup sets id before calling findViewById, so a null result breaks out with found
        // still null and id naming that view. For example, if textStatus2 is absent, the exception
        // message carries the resource name of R.id.textStatus2.
        missingId:
        {
            id = R.id.chip_1;
            Chip chip1 = view.findViewById(R.id.chip_1);
            if (chip1 == null) break missingId;
            id = R.id.chip_10;
            Chip chip10 = view.findViewById(R.id.chip_10);
            if (chip10 == null) break missingId;
            id = R.id.chip_2;
            Chip chip2 = view.findViewById(R.id.chip_2);
            if (chip2 == null) break missingId;
            id = R.id.chip_3;
            Chip chip3 = view.findViewById(R.id.chip_3);
            if (chip3 == null) break missingId;
            id = R.id.chip_4;
            Chip chip4 = view.findViewById(R.id.chip_4);
            if (chip4 == null) break missingId;
            id = R.id.chip_5;
            Chip chip5 = view.findViewById(R.id.chip_5);
            if (chip5 == null) break missingId;
            id = R.id.chip_6;
            Chip chip6 = view.findViewById(R.id.chip_6);
            if (chip6 == null) break missingId;
            id = R.id.chip_7;
            Chip chip7 = view.findViewById(R.id.chip_7);
            if (chip7 == null) break missingId;
            id = R.id.chip_8;
            Chip chip8 = view.findViewById(R.id.chip_8);
            if (chip8 == null) break missingId;
            id = R.id.chip_9;
            Chip chip9 = view.findViewById(R.id.chip_9);
            if (chip9 == null) break missingId;
            id = R.id.chipGroup;
            // chipGroup and textView10, 30 and 43 to 46 are only checked for presence; they are
            // not passed into the binding.
            if (view.findViewById(R.id.chipGroup) == null) break missingId;
            id = R.id.delete_list;
            Button deleteList = view.findViewById(R.id.delete_list);
            if (deleteList == null) break missingId;
            id = R.id.loadList;
            Button loadList = view.findViewById(R.id.loadList);
            if (loadList == null) break missingId;
            id = R.id.switchAutoUpdate;
            SwitchMaterial switchAutoUpdate = view.findViewById(R.id.switchAutoUpdate);
            if (switchAutoUpdate == null) break missingId;
            id = R.id.switchOffline;
            SwitchMaterial switchOffline = view.findViewById(R.id.switchOffline);
            if (switchOffline == null) break missingId;
            id = R.id.switchOnline;
            SwitchMaterial switchOnline = view.findViewById(R.id.switchOnline);
            if (switchOnline == null) break missingId;
            id = R.id.textStatus;
            TextView textStatus = view.findViewById(R.id.textStatus);
            if (textStatus == null) break missingId;
            id = R.id.textStatus2;
            TextView textStatus2 = view.findViewById(R.id.textStatus2);
            if (textStatus2 == null) break missingId;
            id = R.id.textView10;
            if (view.findViewById(R.id.textView10) == null) break missingId;
            id = R.id.textView30;
            if (view.findViewById(R.id.textView30) == null) break missingId;
            id = R.id.textView31;
            TextView textView31 = view.findViewById(R.id.textView31);
            if (textView31 == null) break missingId;
            id = R.id.textView43;
            if (view.findViewById(R.id.textView43) == null) break missingId;
            id = R.id.textView44;
            if (view.findViewById(R.id.textView44) == null) break missingId;
            id = R.id.textView45;
            if (view.findViewById(R.id.textView45) == null) break missingId;
            id = R.id.textView46;
            if (view.findViewById(R.id.textView46) == null) break missingId;
            id = R.id.textView50;
            TextView textView50 = view.findViewById(R.id.textView50);
            if (textView50 == null) break missingId;
            found = new PblBinding((ScrollView) view, chip1, chip10, chip2, chip3, chip4, chip5, chip6, chip7,
                    chip8, chip9, deleteList, loadList, switchAutoUpdate, switchOffline, switchOnline,
                    textStatus, textStatus2, textView31, textView50);
        }
        if (found == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        binding = found;

        // Replaces the layout set at the start with the inflated view, so the views held in
        // binding are the ones on screen.
        setContentView(view);
        // updateStatus runs refreshChips first, so listNames is filled before the file checks and
        // before restoreToggles.
        updateStatus();
        restoreToggles();

        SharedPreferences prefsSettings = getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE);
        boolean isSubscribed;
        if (prefsSettings != null) {
            isSubscribed = prefsSettings.getBoolean("isSubscribed", false);
        } else {
            isSubscribed = false;
        }
        
        // These setChecked calls come before the switch listeners are attached below, so they only
        // change the UI and, through setOnline and setAutoUpdate, the stored flags.
        if (!isSubscribed) {
            binding.switchOnline.setChecked(false);
            binding.switchAutoUpdate.setChecked(false);
            setOnline(false);
            setAutoUpdate(false);
        }
        
        refreshChips();

        // Each listener gets this activity and a number. The numbers do not follow chip order:
        // chip1 gets 0, chip2 to chip4 get 10 to 12, and chip5 to chip10 get 1 to 6.
        binding.chip1.setOnCloseIconClickListener(new ChipCloseListener(this, 0));
        binding.chip2.setOnCloseIconClickListener(new ChipCloseListener(this, 10));
        binding.chip3.setOnCloseIconClickListener(new ChipCloseListener(this, 11));
        binding.chip4.setOnCloseIconClickListener(new ChipCloseListener(this, 12));
        binding.chip5.setOnCloseIconClickListener(new ChipCloseListener(this, 1));
        binding.chip6.setOnCloseIconClickListener(new ChipCloseListener(this, 2));
        binding.chip7.setOnCloseIconClickListener(new ChipCloseListener(this, 3));
        binding.chip8.setOnCloseIconClickListener(new ChipCloseListener(this, 4));
        binding.chip9.setOnCloseIconClickListener(new ChipCloseListener(this, 5));
        binding.chip10.setOnCloseIconClickListener(new ChipCloseListener(this, 6));

        // ToggleListener numbers 0, 1 and 2 go to the auto-update, online and offline switches.
        // ChipCloseListener is reused for clicks on textView50 (7), loadList (8) and delete_list
        // (9).
        binding.switchAutoUpdate.setOnCheckedChangeListener(new ToggleListener(this, 0));
        binding.textView50.setOnClickListener(new ChipCloseListener(this, 7));
        binding.switchOnline.setOnCheckedChangeListener(new ToggleListener(this, 1));
        binding.switchOffline.setOnCheckedChangeListener(new ToggleListener(this, 2));
        binding.loadList.setOnClickListener(new ChipCloseListener(this, 8));
        binding.delete_list.setOnClickListener(new ChipCloseListener(this, 9));

        // Handle Deep Links
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            Uri data = intent.getData();
            // Only a VIEW intent with data is handled, and its last path segment must be "set".
            // The "id" query parameter is lower-cased with Locale.ROOT, so the result does not
            // depend on the device language.
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                String host = data.getLastPathSegment();
                if (host != null && host.equals("set")) {
                    String listName = data.getQueryParameter("id");
                    if (listName != null) {
                        listName = listName.toLowerCase(Locale.ROOT);
                        boolean alreadyExists = false;
                        // Duplicate check over slots 1 to 10 against the lower-cased name; when it
                        // matches, a toast is shown and nothing is stored or synced.
                        for (int j = 1; j < 11; j++) {
                            if (listNames[j] != null && listNames[j].equals(listName)) {
                                alreadyExists = true;
                                break;
                            }
                        }

                        if (alreadyExists) {
                            Toast.makeText(this, getString(R.string.list_already_added), Toast.LENGTH_SHORT).show();
                        } else {
                            listName = listName.toLowerCase(Locale.ROOT);
                            // Stores the name in the first empty slot and shows its chip. Slot 1
                            // is saved as "clName" and slot 3, for example, as "clName3". When all
                            // ten slots are full, nothing is stored, but refreshChips and syncList
                            // still run.
                            for (int i = 1; i < 11; i++) {
                                if (listNames[i] == null) {
                                    listNames[i] = listName;
                                    Chip chip = chipAt(i);
                                    if (chip != null) chip.setText(listNames[i]);
                                    if (chip != null) chip.setVisibility(View.VISIBLE);
                                    
                                    SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings != null ? settings.edit() : null;
                                    if (i == 1) {
                                        if (editor != null) editor.putString("clName", listName);
                                    } else {
                                        if (editor != null) editor.putString("clName" + i, listName);
                                    }
                                    if (editor != null) editor.apply();
                                    break;
                                }
                            }

                            // refreshChips reads the names back from preferences, which apply has
                            // already updated in memory. syncList then reloads the data for the
                            // new set.
                            refreshChips();
                            syncList();
                        }
                    }
                }
            }
        }
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up button closes the screen.
        if (item.getItemId() == android.R.id.home) { finish(); }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateStatus();
        restoreToggles();
    }

    /**
     * Only turns switches on: a stored false leaves a switch as it is, so this never unchecks one.
     */
    public final void restoreToggles() {
        SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);

        boolean autoOn = prefs != null ? prefs.getBoolean("clAuto", false) : false;
        if (autoOn) binding.switchAutoUpdate.setChecked(true);

        boolean onlineOn = prefs != null ? prefs.getBoolean("clOnline", false) : false;
        if (onlineOn) {
            binding.switchOnline.setChecked(true);
        }

        boolean offlineOn = prefs != null ? prefs.getBoolean("clOffline", false) : false;
        if (offlineOn) {
            binding.switchOffline.setChecked(true);
        }
    }

    public final void updateStatus() {
        refreshChips();

        // Read saved status
        SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        int status = prefs != null ? prefs.getInt("clStatus", 0) : 0;

        // Check if files actually exist
        if ((listNames[1] != null & listNames[2] == null) && !listFilesExist(String.valueOf(listNames[1]))) {
            status = 2;
        }

        if ((listNames[1] != null & listNames[2] != null) && !listFilesExist(key)) {
            status = 2;
        }

        // Status 0, 1 or 2 picks the text; any other stored value leaves textStatus unchanged.
        if (status == 0) {
            binding.textStatus.setText(getString(R.string.disabled));
        }
        if (status == 1) {
            binding.textStatus.setText(getString(R.string.loaded_and_enabled));
        }
        if (status == 2) {
            binding.textStatus.setText(getString(R.string.error));
        }

        // clDate is written by saveStatus; before the first save it shows as empty.
        String dateStr = prefs != null ? prefs.getString("clDate", "") : "";
        if (dateStr == null) dateStr = "";
        binding.textStatus2.setText(dateStr);
    }

    /**
     * Overwrites slots 1 to 10 from preferences, so listNames always reflects what is stored, not
     * what was in memory.
     */
    public final void refreshChips() {
        SharedPreferences p = getSharedPreferences("Settings", MODE_PRIVATE);
        
        // First list
        listNames[1] = p != null ? p.getString("clName", null) : null;
        
        if (listNames[1] != null) {
            binding.chip1.setVisibility(View.VISIBLE);
            binding.chip1.setText(listNames[1]);
        } else {
            binding.chip1.setVisibility(View.GONE);
        }

        for (int i = 2; i < 11; i++) {
            // This local key shadows the field and is the preference key, for example "clName4".
            String key = "clName" + i;
            listNames[i] = p != null ? p.getString(key, null) : null;
            if (listNames[i] != null) {
                Chip chip = chipAt(i);
                if (chip != null) chip.setVisibility(View.VISIBLE);
                if (chip != null) chip.setText(listNames[i]);
            } else {
                Chip chip = chipAt(i);
                if (chip != null) chip.setVisibility(View.GONE);
            }
        }
        
        // The header text depends only on slot 1, because removeList keeps names packed from slot
        // 1 upward.
        if (listNames[1] == null) {
            binding.textView31.setText(getString(R.string.no_active_lists));
        } else {
            binding.textView31.setText(getString(R.string.active_lists));
        }
    }

    /**
     * Maps slots 1 to 10 to their chips. Any other index returns null, which is why callers check
     * for null.
     */
    public final Chip chipAt(int i) {
        switch (i) {
            case 1: return binding.chip1;
            case 2: return binding.chip2;
            case 3: return binding.chip3;
            case 4: return binding.chip4;
            case 5: return binding.chip5;
            case 6: return binding.chip6;
            case 7: return binding.chip7;
            case 8: return binding.chip8;
            case 9: return binding.chip9;
            case 10: return binding.chip10;
            default: return null;
        }
    }

    /**
     * index must be 0 to 10, or the array write throws. List files are deleted here only when slot
     * 1 is removed.
     */
    public final void removeList(int index) {
        // Delete files for first list
        if (index == 1) deleteListFiles(String.valueOf(listNames[1]));
        listNames[index] = null;
        
        SharedPreferences p = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = p != null ? p.edit() : null;
        
        // Shift
        for (int i = 1; i < 11; i++) {
            if (i < 10 && (listNames[i] == null & listNames[i + 1] != null)) {
                listNames[i] = listNames[i + 1];
                listNames[i + 1] = null;
            }
        }
        
        // Save back
        for (int i = 1; i < 11; i++) {
            if (i == 1) {
                    if (editor != null) editor.putString("clName", listNames[i]);
            } else {
                    if (editor != null) editor.putString("clName" + i, listNames[i]);
            }
        }
        if (editor != null) editor.apply();
        
        refreshChips();
        
        // Update the file
        syncList();
    }

    /**
     * Paths are built directly under filesDir from the name. Each file is deleted only if its
     * canonical path stays inside filesDir, so a name like "../x" deletes nothing outside it.
     */
    public final void deleteListFiles(String listName) {
        String path = this.getFilesDir().toString();
        File listToDelete = new File(path + "/" + listName + ".txt");
        File indexToDelete = new File(path + "/" + listName + "_index.txt");
        if (isInFilesDir(listToDelete) && listToDelete.exists()) listToDelete.delete();
        if (isInFilesDir(indexToDelete) && indexToDelete.exists()) indexToDelete.delete();
    }

    /**
     * Canonical paths resolve ".." and links. Adding the separator stops a sibling folder whose
     * name starts with the same text from matching. An IOException counts as outside, so nothing
     * is deleted or reported present.
     */
    private boolean isInFilesDir(File file) {
        try {
            String base = getFilesDir().getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Both files must exist inside filesDir; &= keeps false once either check fails.
     */
    public final boolean listFilesExist(String listName) {
        String path = this.getFilesDir().toString();
        File list = new File(path + "/" + listName + ".txt");
        File index = new File(path + "/" + listName + "_index.txt");
        boolean exist = isInFilesDir(list) && list.exists();
        exist &= isInFilesDir(index) && index.exists();
        return exist;
    }

    /**
     * With one list, arg is its name; otherwise the non-null slots are joined in slot order. For
     * example, slots a, b and c give "a,b,c".
     */
    public final void syncList() {
        String arg = "";
        if (listNames[1] != null & listNames[2] == null) {
            arg = String.valueOf(listNames[1]);
        } else {
            for (int i = 1; i < 11; i++) {
                if (listNames[i] != null) {
                    if (i == 1) arg = listNames[i];
                    else arg += "," + listNames[i];
                }
            }
        }
        
        // loadList is disabled while the request is set up and re-enabled on both paths. On the
        // loader path this happens right after launch returns, not when loading finishes.
        binding.loadList.setEnabled(false);
        // An empty arg means no lists remain. It clears the auto, online and offline flags and
        // switches, deletes the files of any stored clName, and records status 0.
        if (arg.length() == 0) {
            String status = getString(R.string.disabled) + " (" + getString(R.string.empty_list_name) + ")";
            binding.textStatus.setText(status);
            binding.loadList.setEnabled(true);
            setAutoUpdate(false);
            SharedPreferences p = getSharedPreferences("Settings", MODE_PRIVATE);
            SharedPreferences.Editor editor = p != null ? p.edit() : null;
            if (editor != null) editor.putBoolean("clOffline", false);
            if (editor != null) editor.apply();
            setOnline(false);
            binding.switchAutoUpdate.setChecked(false);
            binding.switchOnline.setChecked(false);
            binding.switchOffline.setChecked(false);
            // Reset
            SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
            String name = prefs != null ? prefs.getString("clName", "") : "";
            if (name == null) name = "";
            if (!name.equals("")) {
                deleteListFiles(name);
            }
            // Status 0 makes updateStatus show the disabled text; clDate is set to now.
            saveStatus("", 0);
            return;
        }

        // Update data
        ListLoader listLoader = new ListLoader(PblActivity.this, arg, this, binding);
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new LoadListCoroutine(listLoader, null));
        binding.loadList.setEnabled(true);
    }

    /**
     * Only persists clAuto; the switch itself is not changed here.
     */
    public final void setAutoUpdate(boolean on) {
        SharedPreferences p = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = p != null ? p.edit() : null;
        if (editor != null) editor.putBoolean("clAuto", on);
        if (editor != null) editor.apply();
    }

    /**
     * Only persists clOnline; callers update switchOnline themselves.
     */
    public final void setOnline(boolean on) {
        SharedPreferences p = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = p != null ? p.edit() : null;
        if (editor != null) editor.putBoolean("clOnline", on);
        if (editor != null) editor.apply();
    }

    /**
     * The date pattern comes from the dateTimeFormat string resource and is formatted in the
     * default locale. clDate and clStatus are what updateStatus reads back.
     */
    public final void saveStatus(String name, int status_code) {
        SharedPreferences p = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = p != null ? p.edit() : null;
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.dateTimeFormat), Locale.getDefault());
        String date = sdf.format(new Date());

        if (editor != null) editor.putString("clDate", date);
        if (editor != null) editor.putInt("clStatus", status_code);
        if (editor != null) editor.apply();
    }
}
