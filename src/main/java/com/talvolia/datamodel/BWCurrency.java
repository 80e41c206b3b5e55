/*
 * Holds a fixed snapshot of a currency record's id, alphabetic and numeric codes, name, symbol and
 * minor-unit count, filled either from a Currency record or from another instance.
 * BWFuelTransactionEvent reads the minor unit, symbol and alphabetic code to format costs.
 */
package com.talvolia.datamodel;

import com.mivaren.context.Currency;

public class BWCurrency {

    private final long id;
    private final String codeAlphabetic;
    private final String codeNumeric;
    private final String name;
    private final String symbol;
    /**
     * Number of digits after the decimal point used when an amount is formatted; a value of 2
     * gives two decimals.
     */
    private final int minorUnit;


    public BWCurrency(Currency currency) {
        id = currency.Id();
        codeAlphabetic = currency.CodeAlphabetic();
        codeNumeric = currency.CodeNumeric();
        name = currency.Name();
        symbol = currency.Symbol();
        minorUnit = currency.MinorUnit();
    }

    public String getCodeAlphabetic() {
        return codeAlphabetic;
    }

    public String getCodeNumeric() {
        return codeNumeric;
    }

    public long getId() {
        return id;
    }

    public int getMinorUnit() {
        return minorUnit;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Copies every field; all are strings or primitives, so the copy shares no mutable state with
     * its source.
     */
    public BWCurrency(BWCurrency currency) {
        this.id = currency.id;
        this.codeAlphabetic = currency.codeAlphabetic;
        this.codeNumeric = currency.codeNumeric;
        this.name = currency.name;
        this.symbol = currency.symbol;
        this.minorUnit = currency.minorUnit;
    }
}
