/*
 * Caps the remark field at 10 characters by truncating it after each edit.
 */
package com.elnofen.tong;

import android.text.Editable;
import android.text.TextWatcher;

final class RemarkTextWatcher implements TextWatcher
{
  final AddExpressActivity activity;

  RemarkTextWatcher(AddExpressActivity activity)
  {
    this.activity = activity;
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void afterTextChanged(Editable paramEditable)
  {
    if (paramEditable.toString().length() > 10)
    {
      // The watcher is detached around setText so the replacement text does not re-enter
      // afterTextChanged. It is reattached from activity.textWatcher, so that field must refer to
      // this watcher.
      this.activity.mRemarkText.removeTextChangedListener(this.activity.textWatcher);
      this.activity.mRemarkText.setText(paramEditable.toString().substring(0, 10));
      this.activity.mRemarkText.addTextChangedListener(this.activity.textWatcher);
      // Moves the cursor to the end of the kept text; for example, pasting 15 characters keeps the
      // first 10 and puts the cursor at 10.
      this.activity.mRemarkText.setSelection(10);
    }
  }
}
