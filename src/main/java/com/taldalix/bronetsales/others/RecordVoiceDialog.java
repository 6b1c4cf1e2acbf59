/*
 * Records a voice clip for a lead and uploads it. onCreate loads the user and company ids from
 * stored login details, configures a MediaRecorder for a fixed file and builds a 30-second
 * countdown. Holding the round button records, and releasing it stops the recorder. Releasing also
 * loads the file into a MediaPlayer and swaps the record layout for the playback layout. Delete
 * releases the player and returns to recording with a new recorder. Upload works only once a clip
 * exists, and sends the file Base64-encoded inside a JSON POST started from a background task.
 */
package com.taldalix.bronetsales.others;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordVoiceDialog extends Dialog {
    private static final String TAG = "RecordVoiceDialog";
    private Context context;
    private String lead_id,user_id,company_id;
    private LinearLayout voiceClipLayout,recordLayout;
    private TextView countDownTV,voiceClipNameTV;
    private Button cancel,upload;
    private ImageButton mainRoundButton,playImageButton,stopImageButton,deleteImageButton;
    /**
     * True only between a successful stop and a confirmed delete; Upload checks it before sending
     * anything.
     */
    private boolean voicePresent = false;

    // Record
    private MediaRecorder myRecorder;
    /**
     * myRecorder is set to null after each successful stop, and myPlayer exists only while a clip
     * is loaded, which is why Cancel checks both for null.
     */
    private MediaPlayer myPlayer;
    /**
     * Set by initializeRecorder and read by initializePlayer and voiceToString, so all three work
     * on the same file.
     */
    private String outputFile = null;
    /**
     * sendVoiceComment sets body before queuing the request, and the request's getBody reads it
     * back when Volley sends.
     */
    private String body;
    private CountDownTimer recordingTimer;

    SQLiteHandler_Bronet db;

    static {
        // Runs once when the class loads and turns on AppCompat vector drawables from resources
        // for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public RecordVoiceDialog(@NonNull Context context, String lead_id) {
        super(context);
        this.context = context;
        this.lead_id = lead_id;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_record_voice);
        // Back presses and outside taps do not close the dialog, so closing goes through Cancel,
        // which releases the media objects first.
        setCancelable(false);

        db = new SQLiteHandler_Bronet(context);
        HashMap<String,String> bronet_user = db.getLoginDetails();
        user_id = bronet_user.get("user_id");
        company_id = bronet_user.get("company_id");

        mainRoundButton = findViewById(R.id.mainRoundButton);
        countDownTV = findViewById(R.id.countDownTV);
        playImageButton = findViewById(R.id.playImageButton);
        stopImageButton = findViewById(R.id.stopImageButton);
        deleteImageButton = findViewById(R.id.deleteImageButton);
        cancel = findViewById(R.id.cancelButton);
        upload = findViewById(R.id.uploadButton);
        voiceClipNameTV = findViewById(R.id.voiceClipNameTV);

        voiceClipLayout = findViewById(R.id.myVoiceLinearLayout);
        recordLayout = findViewById(R.id.recordLinearLayout);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // release frees the native recorder and player resources; either may be null
                // depending on how far the user got.
                if (myRecorder != null) myRecorder.release();
                if (myPlayer != null) myPlayer.release();
                dismiss();
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voicePresent){
                    // The background task runs sendVoiceComment, so the file read and Base64
                    // encoding happen off the UI thread.
                    new voiceCommentAsync().execute();
                }else
                    Toast.makeText(context,"Add Voice Recording",Toast.LENGTH_SHORT).show();
            }
        });

        // The recorder must be configured before the first touch, because ACTION_DOWN calls
        // prepare on it directly.
        initializeRecorder();

        // The timer is built once here and restarted on every press.
        countDownTimer();

        mainRoundButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if(motionEvent.getAction()== MotionEvent.ACTION_DOWN){
                    Toast.makeText(context,"Recording Started...",Toast.LENGTH_SHORT).show();
                    recordingTimer.start();
                    try {
                        // prepare must follow the setters in initializeRecorder. A failure here is
                        // only logged, and the countdown keeps running.
                        myRecorder.prepare();
                        myRecorder.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    Toast.makeText(context,"Recording Stoped...",Toast.LENGTH_SHORT).show();
                    recordingTimer.cancel();
                    try {
                        // stop finishes writing the file. The recorder is then released and nulled
                        // so it is never reused, and a new one comes only from delete or the
                        // failure path below.
                        myRecorder.stop();
                        myRecorder.release();
                        myRecorder = null;
                        // The player reads the file just finished, so it can only be built after
                        // stop.
                        initializePlayer();
                        voicePresent = true;

                        voiceClipLayout.setVisibility(View.VISIBLE);
                        recordLayout.setVisibility(View.GONE);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        // stop fails on a tap too short to record anything: start again with a new recorder
                        e.printStackTrace();
                        // stop threw before myRecorder was nulled, so the old instance is still
                        // referenced and is released here before a new one is configured.
                        if (myRecorder != null) myRecorder.release();
                        initializeRecorder();
                    }
                }
                // Returning true consumes the gesture, so the button keeps receiving the ACTION_UP
                // of the same press.
                return true;
            }
        });

        playImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If no player exists, the exception is caught below and shown as a playback
                    // problem.
                    myPlayer.start();
                    Toast.makeText(context,"Start play the recording... ",Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context,"Trouble in playing",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        stopImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(myPlayer!=null){
                        myPlayer.stop();
                        // A stopped MediaPlayer cannot start again until it is prepared, so this
                        // returns it to a playable state at the beginning of the clip.
                        myPlayer.prepare();
                        Toast.makeText(context,"Stop playing the recording...",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle("Confirm");
                builder.setMessage("Please confirm to delete the voice clip.");
                builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Resets to the recording state: ":30" matches the timer's full 30
                        // seconds. The new recorder writes to the same path, so the next recording
                        // replaces the file.
                        voicePresent = false;
                        myPlayer.release();
                        myPlayer = null;
                        countDownTV.setText(":30");
                        voiceClipLayout.setVisibility(View.GONE);
                        recordLayout.setVisibility(View.VISIBLE);
                        initializeRecorder();
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

    }

    private void initializeRecorder() {
        Log.d(TAG,"initializeRecorder");
        Log.d(TAG,"initializeRecorder no permission");

        // A fixed name at the external storage root, so each recording overwrites the previous
        // one.
        outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyAppRecording.m4a";
        myRecorder = new MediaRecorder();
        // MediaRecorder needs the source set before the format and the encoder after it; prepare
        // and start wait until the button is pressed.
        myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        myRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        myRecorder.setOutputFile(outputFile);
    }

    private void initializePlayer() {
        try {
            myPlayer = new MediaPlayer();
            myPlayer.setDataSource(outputFile);
            myPlayer.prepare();
            // The duration in milliseconds is divided by 1000 and truncated, so 7850 ms gives 7,
            // shown as "Voice Clip (:07)"; %02d pads only to two digits.
            voiceClipNameTV.setText(String.format(Locale.ENGLISH,"Voice Clip (:%02d)",myPlayer.getDuration() / 1000));
        } catch (IOException e) {
            // On failure the player object exists but is unprepared, and the label keeps its
            // previous text.
            e.printStackTrace();
        }
    }

    private void countDownTimer(){
        // 30000 ms total with a tick every 1000 ms. Each tick shows the whole seconds left, so
        // 12400 ms remaining shows ":12".
        recordingTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                countDownTV.setText(String.format(Locale.ENGLISH,":%d", millisUntilFinished / 1000));
            }

            public void onFinish() {
                // The last tick can show ":1", so onFinish sets the final ":0".
                countDownTV.setText(String.format(Locale.ENGLISH,":%d",0));
            }
        };
    }

    private void sendVoiceComment(){
        JSONObject jsonObject = new JSONObject();
        try {
            // On a new object, accumulate behaves like put, since each key is added only once.
            jsonObject.accumulate("company_id", company_id);
            jsonObject.accumulate("user_id", user_id);
            jsonObject.accumulate("lead_id", lead_id);
            jsonObject.accumulate("type", "");
            // voiceToString reads the whole file into memory; if reading fails, this field is
            // empty.
            jsonObject.accumulate("voice_comment", voiceToString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept in a field because the anonymous request below reads it in getBody.
        body = jsonObject.toString();
        Log.d("jsonArray",body);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://crm.app-backend.example/api/m.addVoiceComment", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!response.equals("[]")) {
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Sends the JSON text as UTF-8 bytes; if the charset is unavailable, it logs
                    // and sends no body.
                    return body.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON, overriding StringRequest's form-encoded default.
                return "application/json; charset=utf-8";
            }

        };
        // 10-second timeout and zero retries, so an upload that times out is not resent
        // automatically.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Only doInBackground is overridden; Volley still delivers the request callbacks on the main
     * thread.
     */
    private class voiceCommentAsync extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            sendVoiceComment();
            return null;
        }
    }

    private String voiceToString(){
        File file = new File(outputFile);
        byte[] bytes;
        String encoded = "";

        try {
            bytes = FileUtils.readFileToByteArray(file);
            // With Base64.DEFAULT the output is wrapped with line breaks, and every 3 input bytes
            // become 4 characters, so 3000 bytes give 4000 characters plus the breaks.
            encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Logs the full encoded clip, which can be long for a long recording.
        Log.d("Encoded String: ", encoded);
        return encoded;
    }

}
