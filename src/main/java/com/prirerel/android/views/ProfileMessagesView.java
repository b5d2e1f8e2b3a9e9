/*
 * A chat screen that lists the logged-in user's contacts beside the conversation with the selected
 * contact, and refreshes that conversation by polling the server every 2 seconds. The constructor
 * builds the controls, then either opens a single conversation with the activity's other user or
 * fetches the contact list and selects the first entry. Choosing a contact clears the stored
 * message ids, loads the chat at once and restarts the poll. Each poll replaces the whole message
 * list and redraws only when the last message id changes. Sending posts the text and then a
 * notification, and the new message appears when a later poll returns it. releaseView stops the
 * poll and cancels requests made under this view's tag.
 */
package com.prirerel.android.views;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.ContactAdapter;
import com.prirerel.android.chatting.ChatMessage;
import com.prirerel.android.chatting.ChatMessageAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.ContactInfo;
import com.prirerel.android.model.MessageInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that the send button's clicks come back to onClick.
 */
public class ProfileMessagesView extends SectView implements View.OnClickListener {

    /**
     * One tag serves for log output, for Volley requests that releaseView cancels, for Picasso
     * loads and for the contact adapter.
     */
    private static final String PROFILE_MESSAGE_TAG = "ProfileMessagesView";

    ListView m_lvContacts;
    ArrayList<ContactInfo> m_ContactInfos = new ArrayList<>();
    ContactAdapter m_ContactsAdapter;

    ProgressBar m_pbProgress = null;

    RecyclerView m_rvMessages;
    ChatMessageAdapter m_ChatAdapter;
    ArrayList<ChatMessage> m_ChatMessages = new ArrayList<>();

    EditText m_edtMessage;

    Button m_btnSend;

    /**
     * -1 means no contact is selected, so a first call to setCurIndex(0) passes its same-index
     * check.
     */
    int m_curIndex = -1;
    ContactInfo m_curContact;
    /**
     * Id of the last message in the latest successful poll; the next field holds the previous
     * poll's value, and comparing them skips redraws when nothing is new. Both are reset to null
     * on a contact switch, so the first load for a contact always redraws.
     */
    String m_latestMsgId = null;
    String m_preLastMsgId = null;

    BaseActivity m_Activity;

    /**
     * Inflation must come before initControls, because findViewById only finds the inflated
     * children, and the controls must exist before either load starts, since both callbacks use
     * the progress bar.
     */
    public ProfileMessagesView(BaseActivity baseActivity) {
        super(baseActivity);
        m_Activity = baseActivity;
        inflate(m_Activity, R.layout.view_profile_messages, this);
        initControls();
        setEventListener();
        // When the activity carries another user, the view chats only with that user and never
        // fetches the contact list.
        if (m_Activity.getOtherUser() != null) {
            loadOneContact();
        } else {
            loadInfoList();
        }
    }

    /**
     * Fetches the friend list and rebuilds m_ContactInfos in place. The adapter holds this same
     * list, so clearing it, adding to it and then calling notifyDataSetChanged is what refreshes
     * the screen.
     */
    private void loadInfoList() {
        m_pbProgress.setVisibility(VISIBLE);
        PeopleInfo curUser = m_Activity.getLoginUser();
        BonAPI.getFriendList(curUser.userId, curUser.accessToken, "json", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                m_pbProgress.setVisibility(GONE);
                Log.i(PROFILE_MESSAGE_TAG, result);

                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Saves the top contact's id before the clear, so the code can tell afterwards
                    // whether the first entry changed; it stays "" on the first load.
                    String strLastID = "";
                    if (!m_ContactInfos.isEmpty()) {
                        strLastID = m_ContactInfos.get(0).friend_id;
                    }
                    m_ContactInfos.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ContactInfo contactInfo = new ContactInfo();
                        contactInfo.friendship_id = jsonObject.has("friendship_id") ? jsonObject.getString("friendship_id") : "";
                        contactInfo.friend_id = jsonObject.has("friend_id") ? jsonObject.getString("friend_id") : "";
                        contactInfo.friend_name = jsonObject.has("friend_name") ? Utils.convertEmojiFrom(jsonObject.getString("friend_name")) : "";
                        contactInfo.friend_picture = jsonObject.has("friend_picture") ? Utils.makeAvaiableUrl(jsonObject.getString("friend_picture")) : "";
                        contactInfo.friend_lastupdate = jsonObject.has("friend_lastupdate") ? jsonObject.getString("friend_lastupdate") : "";
                        contactInfo.latest_msg = jsonObject.has("latest_msg") ? jsonObject.getString("latest_msg") : "";
                        contactInfo.unread_messages_count = jsonObject.has("unread_messages_count") ? jsonObject.getInt("unread_messages_count") : 0;

                        // Leaves out any entry whose friend id is the logged-in user's own id.
                        if (!m_Activity.getLoginUser().userId.equals(contactInfo.friend_id)) {
                            m_ContactInfos.add(contactInfo);
                        }
                    }

                    m_ContactsAdapter.notifyDataSetChanged();

                    // Keep the current selection when the first contact is unchanged
                    if (m_ContactInfos.size() > 0) {
                        // When the first contact is unchanged, the return leaves the selection and
                        // the running poll alone. For example, a top id of "42" before and after
                        // returns here, while "42" becoming "57" falls through and selects the new
                        // first entry.
                        if (strLastID.equals(m_ContactInfos.get(0).friend_id))
                            return;
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // Load selected contact's message.
                m_curIndex = -1;
                // m_curIndex is set to -1 first, so this call gets past the same-index check even
                // when index 0 was already selected, and the new first contact's chat loads. A
                // parse error also reaches this point.
                setCurIndex(0);

                // Scroll to top
                m_lvContacts.smoothScrollToPosition(0);
            }

            @Override
            public void onError(Object result) {
                m_pbProgress.setVisibility(GONE);
                Log.e(PROFILE_MESSAGE_TAG, result.toString());
            }
        }, PROFILE_MESSAGE_TAG);
    }

    /**
     * Built without a looper argument, so it uses the looper of the thread that creates the view,
     * and the polling runnable runs on that thread.
     */
    Handler handler = new Handler();

    /**
     * Each run fetches the chat and then schedules itself again in 2000 ms, so only
     * removeCallbacks stops the chain. The fetch is asynchronous, so a server slower than 2
     * seconds can leave several requests pending at once.
     */
    private Runnable runnableLoadChat = new Runnable() {
        public void run() {
            loadChatMessages();
            handler.postDelayed(runnableLoadChat, 2000);
        }
    };

    private void initControls() {
        m_lvContacts = findViewById(R.id.lvContacts);
        m_ContactsAdapter = new ContactAdapter(m_Activity, m_ContactInfos, ProfileMessagesView.this, PROFILE_MESSAGE_TAG);
        m_lvContacts.setAdapter(m_ContactsAdapter);
        m_lvContacts.setItemsCanFocus(true);

        m_rvMessages = findViewById(R.id.rvMessages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(m_Activity);
        m_rvMessages.setLayoutManager(layoutManager);
        m_ChatAdapter = new ChatMessageAdapter(m_Activity, m_ChatMessages);
        m_rvMessages.setAdapter(m_ChatAdapter);

        m_pbProgress = findViewById(R.id.pbProgress);
        m_edtMessage = findViewById(R.id.edtMessage);
        m_btnSend = findViewById(R.id.btnSend);
    }

    private void setEventListener() {
        m_btnSend.setOnClickListener(this);
    }

    public void loadOneContact() {

        // A width of 0 with weight 0 collapses the contact list, leaving the space to the
        // conversation.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
        m_lvContacts.setLayoutParams(params);

        m_latestMsgId = null;
        m_preLastMsgId = null;
        // A new ContactInfo with only friend_id set. m_ContactInfos stays empty in this mode, so
        // the contact-list reload in loadChatMessages never fires.
        m_curContact = new ContactInfo();
        m_curContact.friend_id = m_Activity.getOtherUser().userId;
        m_pbProgress.setVisibility(VISIBLE);
        // Removing pending callbacks before the immediate load and the restart keeps a single
        // polling chain; without this, each call would add another chain and raise the request
        // rate.
        handler.removeCallbacks(runnableLoadChat);
        loadChatMessages();
        startLoadChatSchedule();
    }

    @Override
    public void releaseView() {
        handler.removeCallbacks(runnableLoadChat);
        AppController.getInstance().cancelPendingRequests(PROFILE_MESSAGE_TAG);
        Picasso.get().cancelTag(PROFILE_MESSAGE_TAG);
    }

    private void startLoadChatSchedule() {
        handler.postDelayed(runnableLoadChat, 2000);
    }

    public int getCurIndex() {
        return m_curIndex;
    }

    /**
     * Selects a contact by its position in m_ContactInfos. The index is not range-checked and must
     * be below the list size. On an empty list the index is still stored but nothing loads, so a
     * later call with the same index returns at once.
     */
    public void setCurIndex(int idx) {

        if (idx == m_curIndex) return;
        m_curIndex = idx;

        if (m_ContactInfos.isEmpty())
            return;
        m_latestMsgId = null;
        m_preLastMsgId = null;
        m_curContact = m_ContactInfos.get(m_curIndex);
        // Redraws the list, which the adapter can use to show the new selection through
        // getCurIndex.
        m_ContactsAdapter.notifyDataSetChanged();
        m_pbProgress.setVisibility(VISIBLE);
        handler.removeCallbacks(runnableLoadChat);
        loadChatMessages();
        startLoadChatSchedule();
    }

    @Override
    public void onClick(View view) {
        // The only listener this view registers is on the send button, so that is the only id
        // handled.
        switch (view.getId()) {
            case R.id.btnSend:
                onSend();
                break;
        }
    }


    /**
     * Fetches the whole conversation between the logged-in user and m_curContact, with null as the
     * third argument, and rebuilds m_ChatMessages from it on every poll.
     */
    private void loadChatMessages() {
        final PeopleInfo curUser = m_Activity.getLoginUser();

        BonAPI.getMessages(curUser.userId, m_curContact.friend_id, null, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                m_pbProgress.setVisibility(GONE);
                Log.i(PROFILE_MESSAGE_TAG, result);

                try {
                    JSONObject resObj = new JSONObject(result);
                    String status = resObj.getString("api_status");
                    if (status.equals("success")) {
                        JSONArray jsonArray = resObj.getJSONArray("messages");

                        m_ChatMessages.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MessageInfo messageInfo = new MessageInfo();
                            messageInfo.id = jsonObject.has("id") ? jsonObject.getString("id") : "";
                            messageInfo.from_user_id = jsonObject.has("from_user_id") ? jsonObject.getString("from_user_id") : "";
                            messageInfo.to_user_id = jsonObject.has("to_user_id") ? jsonObject.getString("to_user_id") : "";
                            messageInfo.message = jsonObject.has("message") ? jsonObject.getString("message") : "";
                            messageInfo.message = Utils.convertEmojiFrom(messageInfo.message.replaceAll("\\\\\\\\u", "\\\\u"));
                            // The server's seconds-based timestamp is turned into milliseconds for
                            // ChatMessage: 1700000000 becomes 1700000000000.
                            messageInfo.date_timestamp = jsonObject.has("date_timestamp") ? Long.parseLong(jsonObject.getString("date_timestamp")) : 0L;
                            // Only the string "1" counts as read; any other value, or a missing
                            // key, gives false.
                            messageInfo.read = jsonObject.has("read") ? jsonObject.getString("read").equals("1") : false;
                            messageInfo.read_timestamp = jsonObject.has("read_timestamp") ? Long.parseLong(jsonObject.getString("read_timestamp")) : 0L;

                            // Messages from the user to this contact are shown as the user's own
                            // (true); those from the contact to the user are shown as incoming
                            // (false). Messages between any other pair are dropped.
                            if (messageInfo.from_user_id.equals(curUser.userId) &&
                                    messageInfo.to_user_id.equals(m_curContact.friend_id)) {
                                final ChatMessage chat = new ChatMessage(messageInfo.message, true, false, messageInfo.date_timestamp * 1000);
                                m_ChatMessages.add(chat);
                            } else if (messageInfo.to_user_id.equals(curUser.userId) &&
                                    messageInfo.from_user_id.equals(m_curContact.friend_id)) {
                                final ChatMessage chat = new ChatMessage(messageInfo.message, false, false, messageInfo.date_timestamp * 1000);
                                m_ChatMessages.add(chat);
                            }
                            // Set for every parsed message, including dropped ones, so it ends as
                            // the id of the response's last element. An empty array leaves the
                            // previous value in place.
                            m_latestMsgId = messageInfo.id;
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // With no message id yet, the list is redrawn on every poll. Otherwise it redraws
                // only when the last id differs from the previous poll's id.
                if (m_latestMsgId != null) {
                    if (m_preLastMsgId == null || !m_preLastMsgId.equals(m_latestMsgId)) {
                        m_ChatAdapter.notifyDataSetChanged();

                        // Update Last message of contact
                        String strLastMsg = "";
                        if (m_ChatMessages.size() > 0) {
                            ChatMessage last_msg = m_ChatMessages.get(m_ChatMessages.size() - 1);
                            strLastMsg = last_msg.getContent();
                        }
                        m_curContact.latest_msg = strLastMsg;

                        // When the current contact is not first in the list, the contact list is
                        // reloaded. That reload keeps the selection if the top id is unchanged and
                        // otherwise resets it to index 0.
                        if (m_ContactInfos.size() > 0 && m_ContactInfos.indexOf(m_curContact) != 0)
                            loadInfoList();

                        // Jumps to the newest message at the bottom of the list.
                        m_rvMessages.scrollToPosition(m_ChatAdapter.getItemCount() - 1);
                    }
                } else {
                    m_ChatAdapter.notifyDataSetChanged();
                }

                // Recorded for the comparison on the next poll.
                m_preLastMsgId = m_latestMsgId;
            }

            @Override
            public void onError(Object result) {
                m_pbProgress.setVisibility(GONE);
                Log.e(PROFILE_MESSAGE_TAG, result.toString());
            }
        }, PROFILE_MESSAGE_TAG);
    }

    /**
     * Ignores empty input. The field is cleared right after the request is sent and before the
     * server answers, so the text is not kept if the send fails.
     */
    private void onSend() {
        String strMsg = m_edtMessage.getText().toString();
        if (TextUtils.isEmpty(strMsg)) {
            return;
        }
        sendMessage(strMsg);
        m_edtMessage.setText("");
    }

    /**
     * Does nothing until a contact is set. The message is not added to m_ChatMessages here; it
     * appears once a later poll returns it.
     */
    private void sendMessage(final String message) {
        if (m_curContact == null)
            return;

        BonAPI.sendMessages(m_Activity.getLoginUser().userId, m_curContact.friend_id, Utils.convertEmojiTo(message),
                new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        m_pbProgress.setVisibility(GONE);
                        Log.i(PROFILE_MESSAGE_TAG, result);

                        try {
                            JSONObject resObj = new JSONObject(result);
                            String status = resObj.getString("api_status");
                            String latest_message_id = "";
                            if (status.equals("success")) {
                                latest_message_id = resObj.has("latest_message_id") ? resObj.getString("latest_message_id") : "";
                                // The notification goes out only after a "success" status. It
                                // carries the server's message id, or "" when the response has
                                // none.
                                sendMessageNotification(m_curContact.friend_id, Utils.convertEmojiTo(message), latest_message_id);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object result) {
                        m_pbProgress.setVisibility(GONE);
                        Log.e(PROFILE_MESSAGE_TAG, result.toString());
                    }
                }, PROFILE_MESSAGE_TAG);
    }

    /**
     * Posts a notification for a message that was sent. The result is only logged, and success is
     * judged by the string "200" in status.responseStatus.
     */
    private void sendMessageNotification(String to_id, String text, String messageId) {

        PeopleInfo peopleInfo = m_Activity.getLoginUser();
        BonAPI.sendMessageNotification(peopleInfo.userId, peopleInfo.accessToken, to_id, text, messageId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(PROFILE_MESSAGE_TAG, result);
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject statusObj = obj.getJSONObject("status");
                    String status = statusObj.getString("responseStatus");

                    if (status.equals("200")) {
                        boolean notification_sent = obj.getBoolean("responseObj");
                    } else {
                        Log.e(PROFILE_MESSAGE_TAG, statusObj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                Log.e(PROFILE_MESSAGE_TAG, result.toString());
            }
        }, PROFILE_MESSAGE_TAG);
    }
}
