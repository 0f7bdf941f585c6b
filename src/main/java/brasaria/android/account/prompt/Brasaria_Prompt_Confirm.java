/*
 * Modal dialog that double-checks a refusal of the privacy notice. Either button dismisses it,
 * then reports through the callback handed in by the caller. Refuse passes OpenFail the refusal
 * code parsed from Brasaria_Prompt_Open.OUR_PROMPT_REFUSE, and back passes OpenSuccess with flag
 * 0.
 */
package brasaria.android.account.prompt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * Asks whether the privacy notice is really refused: refuse reports OpenFail, back reports
 * OpenSuccess and returns to the notice.
 */
public class Brasaria_Prompt_Confirm extends Dialog implements View.OnClickListener {
	private Context mContext;
	private View mButtonRefuse, mButtonBack;
	private Brasaria_Prompt_Entry.Prompt_Open_callback mPrompt_Open_callback;

	public Brasaria_Prompt_Confirm(Context context, Brasaria_Prompt_Entry.Prompt_Open_callback callback) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		// Must not be null: onClick calls it without a check.
		mPrompt_Open_callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_protocol_confirm_dialog", "layout"));
		setCancelable(false);
		mButtonRefuse = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_protocol_confirm_refuse_button", "id"));
		mButtonBack = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_protocol_confirm_back_button", "id"));
		mButtonRefuse.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v == mButtonRefuse) {
			// The refusal code is held as a string constant, so it is parsed here; a non-numeric
			// value would throw NumberFormatException.
			mPrompt_Open_callback.OpenFail(Integer.parseInt(Brasaria_Prompt_Open.OUR_PROMPT_REFUSE));
		} else {
			mPrompt_Open_callback.OpenSuccess(0);
		}
	}
}
