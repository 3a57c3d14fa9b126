/*
 * Popup that shows a pushed message with one or two action buttons. start passes a PushDataModel
 * as a Parcelable extra; onCreate reads title, body and schema list from it and then builds the
 * buttons. A confirm button opens its schema URL through MsgCenterNavigator and marks the message
 * read on the server; every click, including cancel, closes the popup.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.travelgrading.push.LeanCloudPushReceiver;
import com.dorletix.android.travelgrading.push.PushDataModel;

import java.util.List;

public class MsgDialogActivity extends Activity implements View.OnClickListener {
    private View singleSchemaContainer;
    private View doubleSchemaContainer;

    private String title;
    private String content;
    /**
     * Must hold at least one entry, since bindViews reads index 0 without a size check.
     */
    private List<PushDataModel.ExtraEntity.SchemaArrayEntity> schemaList;
    private TextView titleView;
    private TextView contentView;
    private PushDataModel.ExtraEntity.SchemaArrayEntity firstSchema;
    private PushDataModel pushData;
    private PushDataModel.ExtraEntity.SchemaArrayEntity secondSchema;


    /**
     * notificationActionData must be non-null and carry an extra with a schema array and an alert
     * with title and body, because readIntentData reads all of them.
     */
    public static void start(Context context, PushDataModel notificationActionData) {
        Intent intent = new Intent();
        intent.setClass(context, MsgDialogActivity.class);
        intent.putExtra(LeanCloudPushReceiver.NOTIFICATION_ACTION_DATA, notificationActionData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_msg_dialog);
        // Must run before bindViews, which uses the title, content and schema list read here.
        readIntentData();
        bindViews();
    }

    private void readIntentData() {
        pushData = getIntent().getParcelableExtra(LeanCloudPushReceiver.NOTIFICATION_ACTION_DATA);
        schemaList = pushData.getExtra().getSchema_array();
        title = pushData.getAps().getAlert().getTitle();
        content = pushData.getAps().getAlert().getBody();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        singleSchemaContainer = findViewById(R.id.singleSchemaContainer);
        doubleSchemaContainer = findViewById(R.id.doubleSchemaContainer);
        titleView.setText(title);
        contentView.setText(content);
        firstSchema = schemaList.get(0);
        // Two or more schemas show the two-button row built from the first two entries, and any
        // further entries are ignored; one schema shows the single confirm row.
        if (schemaList.size() > 1 ) {
            secondSchema = schemaList.get(1);
            singleSchemaContainer.setVisibility(View.GONE);
            doubleSchemaContainer.setVisibility(View.VISIBLE);
            View all_cancel = doubleSchemaContainer.findViewById(R.id.all_cancel);
            all_cancel.setOnClickListener(this);

            TextView first_schema = (TextView) doubleSchemaContainer.findViewById(R.id.first_schema);
            TextView second_schema = (TextView) doubleSchemaContainer.findViewById(R.id.second_schema);
            // Empty button titles fall back to fixed labels: "确认1", "确认2", or "确认" for the single
            // button.
            first_schema.setText(TextUtils.isEmpty(firstSchema.getTitle()) ? "确认1" : firstSchema.getTitle());
            first_schema.setOnClickListener(this);
            second_schema.setText(TextUtils.isEmpty(secondSchema.getTitle()) ? "确认2" : secondSchema.getTitle());
            second_schema.setOnClickListener(this);
        }else{
            singleSchemaContainer.setVisibility(View.VISIBLE);
            doubleSchemaContainer.setVisibility(View.GONE);

            singleSchemaContainer.findViewById(R.id.schema_cancel).setOnClickListener(this);
            TextView schema_confirm = (TextView) singleSchemaContainer.findViewById(R.id.schema_confirm);
            schema_confirm.setText(TextUtils.isEmpty(firstSchema.getTitle()) ? "确认" : firstSchema.getTitle());
            schema_confirm.setOnClickListener(this);

        }

    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Tracing the cases: schema_confirm and first_schema set 0, which the next check keeps, so
        // index 0 opens; second_schema starts at -1, which becomes 1, so index 1 opens.
        int which = -1;
        switch (v.getId()){
            case R.id.schema_confirm:
            case R.id.first_schema:
                which = 0;
                which = which == -1 ? 1 : which;
                MsgCenterNavigator.getInstance().open( MsgDialogActivity.this , schemaList.get(which).getSchema_url());
                // Marks the pushed message read using the type and id from the push extra; only
                // the confirm buttons do this.
                MsgCenterActivity.markMessageRead(this, pushData.getExtra().getMsgType(), pushData.getExtra().getMsgId());
                break;
            case R.id.second_schema:
                which = -1;
                which = which == -1 ? 1 : which;
                MsgCenterNavigator.getInstance().open( MsgDialogActivity.this , schemaList.get(which).getSchema_url());
                MsgCenterActivity.markMessageRead(this, pushData.getExtra().getMsgType(), pushData.getExtra().getMsgId());
                break;
            // Cancel buttons land here and only close the popup.
            default:
                break;
        }
        // Runs after every click, so the popup never stays open after a button is pressed.
        finish();
    }
}
