/*
 * Builds a decimal number from keypad symbols, storing the integer and fraction as Ints plus a
 * count of typed fraction digits. addSymbol marks input as started on every symbol, then adds a
 * digit, sets the dot or clears on "C"; getValue and getText rebuild the number from the Ints,
 * padding the fraction back to its typed length. Until input starts they use defaultValue, and
 * getText prefers calculatedValue whenever showCalculated is set.
 */
package com.obvolix.caloriecount.objects

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class DecimalInputHelper {

    var decimalDepth = 2

    var integerDepth = 3

    var defaultValue: Double = 0.0

    var showCalculated = false

    var calculatedValue:Double = 0.0

    var integerStarted = false

    private var integerPart = 0

    // -1 means no decimal digits entered yet
    private var decimalPart = -1

    /**
     * Needed because the Int drops leading zeros: typing the dot, 0, 5 leaves decimalPart 5 with
     * decimalDigits 2.
     */
    private var decimalDigits = 0

    private val separator = "."

    private var decimalPointed = false

    private var decimalStarted = false

    fun addSymbol(newSymbol: String) {
        // Set before the when, so even a lone dot starts input and reads as integer 0; a "C"
        // clears it again through reset.
        integerStarted = true

        when {
            newSymbol == "C" -> this.reset()
            newSymbol == separator -> decimalPointed = true
            decimalPointed -> {
                decimalStarted = true

                if (decimalPart == -1 || decimalDigits < decimalDepth) {
                    if (decimalPart == -1) decimalPart = 0
                    // newSymbol.toInt() throws NumberFormatException for any symbol that is not an
                    // integer, "C" or the dot.
                    decimalPart = decimalPart * 10 + newSymbol.toInt()
                    decimalDigits++
                }
            }
            else -> {
                if (integerPart == 0 || getString(integerPart).length < integerDepth) {
                    integerPart = integerPart * 10 + newSymbol.toInt()
                }
            }
        }
    }

    fun getValue(): Double {
        return if (integerStarted) {
            var integerValue = getString(integerPart)
            // decimalPart stays -1 until a fraction digit arrives, so "12." yields just 12.0.
            if (decimalPart > -1) integerValue += separator + getString(decimalPart).padStart(decimalDigits, '0')

            BigDecimal(integerValue).setScale(decimalDepth, RoundingMode.HALF_DOWN).toDouble()
        } else BigDecimal.valueOf(defaultValue).setScale(decimalDepth, RoundingMode.HALF_DOWN).toDouble()
    }

    fun getText(): String {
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
            var string = getString(integerPart)
            if (decimalPointed) string += separator
            if (decimalStarted) string += getString(decimalPart).padStart(decimalDigits, '0')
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

    fun reset() {
        integerStarted = false
        decimalPointed = false
        decimalStarted = false
        integerPart = 0
        decimalPart = -1
        decimalDigits = 0
    }
}
