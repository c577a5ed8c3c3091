/*
 * Builds a decimal number from keypad symbols, keeping the typed integer and fraction digits as
 * strings. addSymbol appends a digit or the dot, or clears on "C"; getValue parses the typed text
 * rounded to decimalDepth places, and getText shows the typed text, or calculatedValue formatted
 * when showCalculated is set. Until an integer digit exists, both readers fall back to
 * defaultValue.
 */
package com.obvolix.caloriecount.objects

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class DecimalInputHelp {

    var decimalDepth = 2

    var integerDepth = 3

    var defaultValue: Double = 0.0

    var showCalculated = false

    var calculatedValue:Double = 0.0

    val integerStarted: Boolean
        get() {return integerPart.length > 0}

    private val dot = "."

    private var integerPart = ""

    private var decimalPart = ""

    private var decimalPointed = false

    private var decimalStarted = false

    fun addSymbol(newSymbol: String) {

        when {
            newSymbol == "C" -> this.reset()
            newSymbol == dot -> {
                decimalPointed = true
                // A leading dot supplies "0", so the text reads "0." and integerStarted turns
                // true.
                if (!integerStarted) integerPart = "0"
            }
            decimalPointed -> {
                decimalStarted = true

                // Fraction digits past decimalDepth are dropped, not rounded: with depth 2, typing
                // 1, 2, 3 after the dot keeps "12".
                if (decimalPart.isEmpty() || decimalPart.length < decimalDepth) {
                    decimalPart += newSymbol
                }
            }
            else -> {
                if (integerPart.isEmpty() || integerPart.length < integerDepth) {
                    integerPart += newSymbol
                }
            }
        }
    }

    fun getValue(): Double {
        return if (integerStarted) {
            var integerValue = integerPart
            integerValue += dot
            integerValue += decimalPart
            // Text such as "12." with no fraction still parses, giving 12.0.
            BigDecimal(integerValue).setScale(decimalDepth, RoundingMode.HALF_DOWN).toDouble()
        } else BigDecimal.valueOf(defaultValue).setScale(decimalDepth, RoundingMode.HALF_DOWN).toDouble()
    }

    fun getText(): String {
        // A set showCalculated wins over anything typed.
        if (showCalculated) {
            val symbols = DecimalFormatSymbols()
            symbols.decimalSeparator = '.'
            val format = DecimalFormat("0.0", symbols)
            format.maximumFractionDigits = decimalDepth
            format.minimumFractionDigits = decimalDepth
            format.roundingMode = RoundingMode.HALF_DOWN
            return format.format(calculatedValue)
        }
        return if (integerStarted) {
            var string = integerPart
            if (decimalPointed) string += dot
            if (decimalStarted) string += decimalPart
            string
        }
        else {
            val symbols = DecimalFormatSymbols()
            symbols.decimalSeparator = '.'
            val format = DecimalFormat("0.0", symbols)
            format.maximumFractionDigits = decimalDepth
            format.minimumFractionDigits = decimalDepth
            format.roundingMode = RoundingMode.HALF_DOWN
            return format.format(defaultValue)
        }
    }

    /**
     * Leaves defaultValue, showCalculated and calculatedValue as they were.
     */
    fun reset() {
        decimalPointed = false
        decimalStarted = false
        integerPart = ""
        decimalPart = ""
    }
}
