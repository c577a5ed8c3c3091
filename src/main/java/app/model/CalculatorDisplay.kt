/*
 * Builds a number from key presses as separate integer and fraction strings, shows it, and turns
 * it into a rounded Double. pressKey appends keys within the maxIntegerDigits and fractionDigits
 * limits. getDisplay shows fixed formatting of previousValue when fixedDecimals is set, otherwise
 * the typed text, otherwise a formatted value. getRoundedValue reads the typed text or value by
 * the same rule. clear empties the typed state but leaves value and previousValue alone, so the
 * formatted value shows again once the typed text is gone.
 */
package app.model

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class CalculatorDisplay {
    var value : Double = 0.0
    var previousValue : Double = 0.0
    private val decimalSeparator = "."
    private var integerPart = ""
    private var fractionPart = ""
    private var decimalTyped = false
    private var hasFractionPart = false

    /**
     * Keys beyond either digit limit are dropped without notice. A second "." changes nothing,
     * because it only sets decimalTyped again and fills integerPart only when it is empty.
     */
    fun pressKey(symbol: String)
    {
        if (symbol == "C")
        {
            clear()
            return
        }
        else if (symbol == decimalSeparator)
        {
            decimalTyped = true
            // Pressing "." first makes integerPart "0", so typing ".5" shows "0.5" and
            // hasIntegerPart becomes true.
            if (integerPart == "")
            {
                integerPart = "0"
            }
        }
        else if (decimalTyped)
        {
            // Once the separator is typed, every later key goes to the fraction, even after the
            // fraction is full; the integer part can no longer grow until clear.
            hasFractionPart = true
            if (fractionPart == "" || fractionPart.length < fractionDigits)
            {
                fractionPart += symbol
            }
        }
        else if (integerPart == "" || integerPart.length < maxIntegerDigits)
        {
            integerPart += symbol
        }
    }

    fun hasIntegerPart() : Boolean
    {
        return integerPart.length > 0
    }

    fun getDisplay() : String
    {
        // fixedDecimals takes priority over both the typed input and value. previousValue is shown
        // with exactly fractionDigits digits, so 3.456 with 2 digits gives "3.46".
        if (fixedDecimals)
        {
            val decimalFormatSymbols = DecimalFormatSymbols()
            decimalFormatSymbols.decimalSeparator = '.' // always use dot as decimal separator
            val formatter = DecimalFormat("0.0", decimalFormatSymbols)
            formatter.maximumFractionDigits = fractionDigits
            formatter.minimumFractionDigits = fractionDigits
            formatter.roundingMode = RoundingMode.HALF_DOWN
            var decimalString = formatter.format(previousValue)
            return decimalString
        }
        // Typed text is echoed as entered, so "12" followed by "." shows "12." with no padding
        // digits.
        if (hasIntegerPart())
        {
            var output = integerPart
            if (decimalTyped)
            {
                output += decimalSeparator
            }
            if (hasFractionPart)
            {
                output += fractionPart
            }
            return output
        }
        else
        {
            val decimalFormatSymbols = DecimalFormatSymbols()
            decimalFormatSymbols.decimalSeparator = '.' // always use dot as decimal separator
            val formatter = DecimalFormat("0.0", decimalFormatSymbols)
            formatter.maximumFractionDigits = fractionDigits
            formatter.minimumFractionDigits = fractionDigits
            formatter.roundingMode = RoundingMode.HALF_DOWN
            var decimalString = formatter.format(value)
            return decimalString
        }
    }

    /**
     * Typed text is parsed as a BigDecimal, so a trailing separator such as "12." is accepted.
     * value goes through BigDecimal.valueOf, so 1.125 rounds HALF_DOWN to 1.12 at two digits.
     */
    fun getRoundedValue() : Double
    {
        var d: BigDecimal
        if (hasIntegerPart())
        {
            val displayString = integerPart + decimalSeparator + fractionPart
            d = BigDecimal(displayString).setScale(fractionDigits, RoundingMode.HALF_DOWN)
        }
        else
        {
            d = BigDecimal.valueOf(value).setScale(fractionDigits, RoundingMode.HALF_DOWN)
        }
        return d.toDouble()
    }


    fun clear()
    {
        integerPart = ""
        fractionPart = ""
        decimalTyped = false
        hasFractionPart = false
    }
    /**
     * These limits are read on every key press and format call, and changing fractionDigits also
     * changes how getRoundedValue rounds digits that are already typed.
     */
    var maxIntegerDigits = 3
    var fractionDigits = 2
    var fixedDecimals = false
}
