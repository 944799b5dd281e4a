/*
 * Compound view that inflates an amount field and a currency field and keeps them in step with an
 * IHTRExpenseAmountBlockUI. setAmountBlockUI loads the block's values into the fields with the
 * binding flag raised, so the text watchers neither mark the data changed nor write it back. After
 * that, any typing sets dataChanged. Typing in the amount field also writes the amount to the
 * block, but only once setUpdateAmountValuesOnTextChange(true) has been called. validate parses
 * the amount again, pushes a non-blank currency to the block, and reports failures into the
 * errorInfo it is given.
 */
package com.renvalor.hruilib.HTR.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseAmountBlockUI;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;

/**
 * The amount of an expense document: the amount typed by the user (written to the amount block as
 * it is typed, when asked) and its currency.
 */
public class AmountBlockView extends LinearLayout {

    private final EditText amountText;
    private final EditText currencyText;
    private IHTRExpenseAmountBlockUI amountBlockUI;
    /**
     * False by default; while it stays false, the typed amount reaches the block only through
     * validate.
     */
    private boolean updateAmountValuesOnTextChange;
    private boolean dataChanged;
    /**
     * Raised only while setAmountBlockUI fills the fields, so the watchers can tell text set by
     * code from text the user typed.
     */
    private boolean binding;

    public AmountBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.htr_layout_amount_block_view, this, true);
        amountText = findViewById(R.id.amount_block_value_text);
        currencyText = findViewById(R.id.amount_block_currency_text);
        amountText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text set during binding is the block's own value, so it must not count as a
                // change and must not be written back.
                if (binding)
                    return;
                dataChanged = true;
                if (updateAmountValuesOnTextChange)
                    writeAmount();
            }
        });
        currencyText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!binding)
                    dataChanged = true;
            }
        });
    }

    public void setAmountBlockUI(IHTRExpenseAmountBlockUI amountBlockUI) {
        this.amountBlockUI = amountBlockUI;
        binding = true;
        // An amount of zero, or no block at all, leaves the field empty instead of showing "0.0";
        // an amount of 18 shows as "18.0" because String.valueOf formats a double.
        amountText.setText(amountBlockUI != null && amountBlockUI.getAmountValue() != 0 ? String.valueOf(amountBlockUI.getAmountValue()) : "");
        currencyText.setText(amountBlockUI != null && amountBlockUI.getAmountCurrency() != null ? amountBlockUI.getAmountCurrency().getCurrencyId() : "");
        // Lowered only after both setText calls; if it stayed raised, later typing would never set
        // dataChanged.
        binding = false;
    }

    public void setUpdateAmountValuesOnTextChange(boolean updateAmountValuesOnTextChange) {
        this.updateAmountValuesOnTextChange = updateAmountValuesOnTextChange;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        amountText.setEnabled(enabled);
        currencyText.setEnabled(enabled);
    }

    /**
     * Writes what is typed to the amount block; an amount that is not a number is an error.
     */
    public boolean validate(errorInfo errors) {
        // Removes the mark left by an earlier failed validation before checking again.
        amountText.setError(null);
        // An empty or non-numeric amount fails here, and the currency field is then not looked at.
        if (!writeAmount()) {
            errors.addError(new errorItem().setErrorType(IErrorItem.errorType.Validation)
                    .setNativeErrorMessageId(R.string.htr_document_amount_is_mandatory_error));
            amountText.setError(getContext().getString(R.string.htr_document_amount_is_mandatory_error));
            return false;
        }
        String currency = currencyText.getText().toString().trim();
        // A blank currency leaves the block's currency as it was. The result is errors.isAllOk(),
        // so it also reflects errors added by the currency setter or already present in errors.
        if (amountBlockUI != null && !currency.isEmpty())
            amountBlockUI.doSetAmountCurrencyId(currency, errors);
        return errors.isAllOk();
    }

    private boolean writeAmount() {
        try {
            // Spaces are trimmed and commas read as decimal points, so " 12,50" parses as 12.5.
            // With no block attached, a valid number still returns true.
            double value = Double.parseDouble(amountText.getText().toString().trim().replace(',', '.'));
            if (amountBlockUI != null)
                amountBlockUI.setAmountValue(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
