/*
 * Lets the user pick phone contacts from a searchable, letter-indexed list and returns RESULT_OK
 * when at least one new contact is picked. onCreate binds views, then loadContacts creates the
 * adapter and starts a background load, then setupListeners attaches handlers. That order matters
 * because setupListeners sets a listener on that adapter. The loaded list reaches the main thread
 * through the handler, which reveals search, the bottom bar and the letter bar only if the list is
 * not empty. Check marks live on the ContactItem objects themselves, so the full list, the search
 * results and the OK button all see the same state.
 */
package com.melmemex.yo.call.flash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.b.ContactAdapter;
import com.melmemex.yo.call.flash.d.ContactItem;
import com.melmemex.yo.call.flash.d.ContactLoader;
import com.melmemex.yo.call.flash.view.SideLetterBar;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactSelectActivity extends BaseActivity {
    private EditText searchInput;
    private SideLetterBar sideLetterBar;
    private TextView letterOverlay;
    private RecyclerView recyclerView;
    private ContactAdapter adapter;
    private CheckBox selectAllCheck;
    private Button okButton;
    private RelativeLayout bottomRoot;
    private ImageView searchClear;
    private ProgressBar progressBar;
    /**
     * Handed to ContactLoader with the load; it starts out empty here.
     */
    private ArrayList<ContactItem> addedContacts;
    private ArrayList<ContactItem> contacts;// all contacts
    private ArrayList<ContactItem> searchResults;// search result
    private ArrayList<ContactItem> selectedContacts;
    /**
     * Built on the main thread when the activity is constructed, so handleMessage runs there and
     * may touch views; the message content is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The spinner hides even when nothing was found; search then stays disabled and the
            // bottom bar hidden.
            progressBar.setVisibility(View.GONE);
            if (contacts.size() > 0) {
                searchInput.setEnabled(true);
                bottomRoot.setVisibility(View.VISIBLE);
                // The adapter was created with the first empty list and the loader replaced the
                // field, so the adapter must be handed the new list.
                adapter.setContacts(contacts);
                sideLetterBar.setVisibility(View.VISIBLE);
            }
            return true;
        }
    });

    /**
     * Checks every contact in the full list, not only the search results, then syncs the checkbox
     * and redraws.
     */
    private void selectAll() {
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).setChecked(true);
        }
        updateSelectAllCheckBox(selectAllCheck, true);
        adapter.refresh();
    }

    private void deselectAll() {
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).setChecked(false);
        }
        updateSelectAllCheckBox(selectAllCheck, false);
        adapter.refresh();
    }

    /**
     * The label always offers the opposite action: when checked it reads as unselect all.
     */
    private void updateSelectAllCheckBox(CheckBox checkBox, boolean isSelected) {
        if (isSelected) {
            checkBox.setText(getString(R.string.un_select_all));
            selectAllCheck.setChecked(true);
        } else {
            checkBox.setText(getString(R.string.select_all));
            selectAllCheck.setChecked(false);
        }
    }

    private ArrayList<ContactItem> createEmptyList() {
        return new ArrayList<>();
    }

    private void setupListeners() {
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                scrollToLetter(letter);
            }
        });
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which restores the full list.
                searchInput.setText("");
                searchClear.setVisibility(View.GONE);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchText = s.toString().trim();
                // Until the load finishes the list is empty and edits do nothing; the field is
                // disabled then anyway.
                if (contacts.size() == 0) {
                    return;
                }
                // Results are rebuilt from scratch on every edit.
                searchResults.clear();
                filterContacts(searchText);

                if (TextUtils.isEmpty(searchText)) {
                    searchClear.setVisibility(View.GONE);
                    sideLetterBar.setVisibility(View.VISIBLE);
                    // Drops whatever the filter matched for blank text, so an empty searchResults
                    // means the full list is shown, which scrollToLetter relies on.
                    searchResults.clear();
                    adapter.setContacts(contacts);
                } else {
                    searchClear.setVisibility(View.VISIBLE);
                    adapter.setContacts(searchResults);
                    // The letter bar hides when a search finds nothing.
                    if (searchResults == null || searchResults.size() <= 0) {
                        sideLetterBar.setVisibility(View.GONE);
                    } else {
                        sideLetterBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Stays disabled until the handler enables it after a non-empty load.
        searchInput.setEnabled(false);
        adapter.setContactClickListener(new ContactAdapter.OnContactClickListener() {
            @Override
            public void onContactClick(ContactItem item, int pos) {
                // Assumed true until the scan below finds an unchecked contact.
                boolean allSelected = true;
                // Read once before the loop, so every duplicate gets the same new state even after
                // the clicked item itself flips.
                boolean checked = item.isChecked();
                // toggle every entry with the same name and number (ignoring whitespace)
                if (contacts != null && contacts.size() > 0) {
                    for (ContactItem contactItem : contacts) {
                        // For example "555 1234" and "5551234" under the same name count as one
                        // entry.
                        if (contactItem.getName().equals(item.getName()) && contactItem.getPhone().replaceAll("\\s*", "").equals(item.getPhone().replaceAll("\\s*", ""))) {
                            if (checked) {
                                contactItem.setChecked(false);
                            } else {
                                contactItem.setChecked(true);
                            }
                        }
                    }
                }
                adapter.refresh();

                // One unchecked contact in the full list is enough to clear the select-all box.
                for (int i = 0; i < contacts.size(); i++) {
                    if (!contacts.get(i).isChecked()) {
                        updateSelectAllCheckBox(selectAllCheck, false);
                        allSelected = false;
                        break;
                    }
                }
                if (allSelected) {
                    updateSelectAllCheckBox(selectAllCheck, true);
                }
            }
        });
        selectAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the load is still running.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    return;
                }
                // isChecked already holds the state after this click, so checked means select all.
                if (selectAllCheck.isChecked()) {
                    selectAll();
                } else {
                    deselectAll();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedContacts = new ArrayList<>();
                for (int i = 0; i < contacts.size(); i++) {
                    // Only checked contacts not already added are gathered. The toast and an OK
                    // result come only if at least one is new, and the screen closes either way.
                    if (contacts.get(i).isChecked() && !contacts.get(i).isAdded()) {
                        selectedContacts.add(contacts.get(i));
                    }
                }
                // The picked contacts are not put into the result; only the result code is set.
                if (selectedContacts.size() > 0) {
                    Toasty.success(ContactSelectActivity.this, R.string.setting_success, Toast.LENGTH_LONG, true).show();
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    private void loadContacts() {
        bottomRoot.setVisibility(View.GONE);
        addedContacts = createEmptyList();
        searchResults = new ArrayList<>();
        contacts = new ArrayList<>();
        // Vertical linear layout, which scrollToLetter casts to LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ContactAdapter(this, contacts);
        recyclerView.setAdapter(adapter);
        // A single-thread executor runs the contact query off the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Replaces the field with a new list; views are touched only once the message
                // below is handled on the main thread.
                contacts = ContactLoader.loadContacts(ContactSelectActivity.this, addedContacts);
                handler.sendEmptyMessage(0);
            }
        });
        // The worker ends once the load is done.
        executor.shutdown();
    }

    private void bindViews() {
        searchInput = findViewById(R.id.et_search);
        searchClear = findViewById(R.id.iv_search_clear);
        recyclerView = findViewById(R.id.recycler_view);
        sideLetterBar = findViewById(R.id.side_bar);
        letterOverlay = findViewById(R.id.letter_overlay);
        // The side bar shows the touched letter in this overlay view.
        sideLetterBar.setOverlay(letterOverlay);
        progressBar = findViewById(R.id.pb);
        bottomRoot = findViewById(R.id.bottom_root);
        selectAllCheck = findViewById(R.id.choose);
        okButton = findViewById(R.id.ok);
    }

    public static void start(Activity activity) {
        // 98 is the request code the caller's onActivityResult receives with this screen's result.
        activity.startActivityForResult(new Intent(activity, ContactSelectActivity.class), 98);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        bindViews();
        loadContacts();
        setupListeners();
    }

    /**
     * Jumps to the first shown contact (search results while there are any) whose section equals
     * the letter, placing it at the top of the list. If no contact matches, nothing moves.
     */
    private void scrollToLetter(String letter) {
        // searchResults is emptied whenever the search text is blank, so empty means the full list
        // is on screen.
        ArrayList<ContactItem> shown = searchResults.isEmpty() ? contacts : searchResults;
        for (int i = 0; i < shown.size(); i++) {
            if (TextUtils.equals(letter, shown.get(i).getSection())) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    /**
     * Appends without clearing, so callers clear searchResults first; the matching rule is
     * ContactLoader.matchesContact.
     */
    private void filterContacts(String searchText) {
        for (ContactItem contact : contacts) {
            if (ContactLoader.matchesContact(searchText, contact)) {
                searchResults.add(contact);
            }
        }
    }
}
