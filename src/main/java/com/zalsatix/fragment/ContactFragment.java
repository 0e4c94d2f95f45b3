/*
 * Shows the address book as a list with a letter strip at its side and a search box above it.
 * ContactDB supplies a three-slot array: slot 0 holds the index keys that have contacts, slot 1
 * maps a key to a list position, and slot 2 holds the contacts. loadContactsAdapter copies the
 * contacts into list_adapter, which the rows and item clicks read. The search box later refills
 * list_adapter through search. Sending FRESH to handler reruns the load.
 */
package com.zalsatix.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalsatix.R;
import com.zalsatix.activity.AppManager;
import com.zalsatix.activity.ContactDetailActivity;
import com.zalsatix.adapter.ContactsListAdapter;
import com.zalsatix.listener.ContactSearchListener;
import com.zalsatix.tools.Contact;
import com.zalsatix.tools.ContactDB;
import com.zalsatix.ui.ContactView;
import com.zalsatix.ui.SearchText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 通讯录
 */
public class ContactFragment extends BaseFragment implements ContactSearchListener {

    private List<Contact> lists;
    private ContactsListAdapter adapter;
    private ListView contactsList;
    private LayoutInflater inflater;
    private SearchText contacts_search;
    private ContactView contacts_abc;
    /**
     * Last result of ContactDB.getAllOb, or the empty three-slot array that setAbcAdapter builds
     * when the database returns null.
     */
    private Object[] os;
    /**
     * Keys from os[0]; a touched strip letter moves the list only if it is in here.
     */
    private List<String> list_str;
    /**
     * From os[1]: the list position that each key jumps to.
     */
    private Map<String, Integer> ints;
    public static final int FRESH = 0;
    /**
     * Message FRESH rebuilds the list from the database; other codes are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH:
                    loadContactsAdapter();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Rows on screen, copied from lists so that search can narrow them while lists keeps the full
     * set.
     */
    private List<Contact> list_adapter;

    @Override
    public void initVariables() {
        lists = new ArrayList<Contact>();
        list_adapter = new ArrayList<Contact>();
    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that loadContactsAdapter can build the list adapter later.
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_contacts, null);
    }

    @Override
    public void loadData(View view) {
        contactsList = view.findViewById(R.id.contactsList);
        contacts_search = view.findViewById(R.id.contacts_search);
        contacts_search.setContacts(this);
        contacts_abc = view.findViewById(R.id.contacts_abc);
        // Runs after the views are found, because loadContactsAdapter uses contacts_search without
        // a null check.
        loadContactsAdapter();
    }

    @Override
    public void initListener() {
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                // Reads list_adapter, not lists, so the position matches the filtered rows on
                // screen. The contact is stored under the detail activity's simple class name.
                bundle.putSerializable(ContactDetailActivity.class
                                .getSimpleName(),
                        list_adapter.get(position));
                AppManager.getAppManager().startActivity(getActivity(),
                        ContactDetailActivity.class, bundle);
            }
        });
        contacts_abc.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Only handles touches that have no meta key state.
                    if (event.getMetaState() == 0) {
                        int height = contacts_abc.getHeight();
                        // The strip is split into 27 equal rows, with the row height rounded up: a
                        // height of 540 gives 20, and 541 gives 21.
                        int itemHeight = (height % 27 == 0) ? height / 27 : height / 27 + 1;

                        float y_f = event.getY();
                        // Row numbers start at 1 and round up. With itemHeight 20, y 45 gives 2.25
                        // + 1 = 3.25, so row 3; y 40 divides evenly and gives row 2; y 0 gives 0,
                        // which is raised to 1 below.
                        int index = (int) ((y_f % itemHeight == 0) ? y_f / itemHeight : ((y_f / itemHeight) + 1));
                        if (index > 27) {
                            index = 27;
                        } else if (index < 1) {
                            index = 1;
                        }
                        // Takes the single character for that row from the strip's text.
                        String key = contacts_abc.str.substring(index - 1,
                                index);
                        if ("#".equals(key)) {
                            contactsList.setSelection(0);
                        } else {
                            if (list_str.contains(key)) {
                                // A key of "@" is looked up in ints under "#".
                                if ("@".equals(key)) {
                                    key = "#";
                                }
                                contactsList.setSelection(ints.get(key));
                            }
                        }
                    }
                } catch (Exception e) {
                }


                // Returns true so the strip consumes the whole gesture, including touches whose
                // lookup failed and was swallowed.
                return true;
            }
        });
    }

    private void loadContactsAdapter() {
        // Refreshes os, ints and list_str first, because the contact list and adapter below depend
        // on them.
        setAbcAdapter(FRESH);
        if (os != null) {
            lists = (List<Contact>) os[2];
        }
        list_adapter.clear();
        list_adapter.addAll(lists);
        // A new adapter is built on every load, taking the current ints.
        adapter = new ContactsListAdapter(inflater, list_adapter, ints);
        if (contactsList != null) {
            contactsList.setAdapter(adapter);
        }
        // The search box gets the full list, so it can filter it and call back into search.
        contacts_search.setContactsLists(lists);
    }

    private void setAbcAdapter(int message) {
        switch (message) {
            case FRESH:
                os = ContactDB.Instance().getAllOb();
                break;
            default:
                break;
        }
        // With no database result, the fragment carries on with an empty key list, an empty
        // position map and an empty contact list.
        if (os == null) {
            os = new Object[3];
            os[0] = new LinkedList<String>();
            os[1] = new HashMap<String, Integer>();
            os[2] = new LinkedList<Contact>();
        }
        ints = (Map<String, Integer>) os[1];
        list_str = (List<String>) os[0];
        // contacts_abc is still null if a FRESH load runs before loadData.
        if (contacts_abc != null) {
            contacts_abc.setData(ints);
        }
    }

    /**
     * Replaces the visible rows with the search result and redraws them. adapter must already
     * exist, so this relies on loadContactsAdapter having run.
     */
    @Override
    public void search(List<Contact> list) {
        list_adapter.clear();
        list_adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
