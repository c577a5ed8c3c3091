package com.obvolix.caloriecount.objects

/**
 * Этот класс делает всю рутинную работу:
 * ввод чисел с основной клавиатуры и
 * возврат числа исходя из различных настроек.
 *
 * Для ввода используются методы
 * 1. reset() - сброс на 0
 * 2. addSymbol() - ввод цифры или "00" с основной клавиатуры
 *
 * depth - наибольшее количество разрядов вводимого числа.
 *
 * Пока ввод не начат (isStarted == false), getText() возвращает defaultValue.
 * getValue() возвращает defaultValue, если введенное число не больше 0.
 */
class IntegerInputHelper {

    var isStarted = false
    var integerPart = 0
    var depth = 3
    var isAlwaysReplace = false //Работает только при нажатии на цифровые кнопки - замена значения, типа так
    var defaultValue = 0

    fun addSymbol(newSymbol: String) {

        if (newSymbol.isNotEmpty()) {

            // With isAlwaysReplace, each key press starts a new number, so only the last digit is
            // kept.
            if (isAlwaysReplace) integerPart = 0

            isStarted = true

            //Обработка двойных 00
            if (newSymbol == "00") {

                // "00" is applied only if the result keeps fewer than depth+1 digits: with depth
                // 3, 5 becomes 500 but 12 stays 12.
                if ((integerPart.string.length + 1) < depth) {

                    integerPart *= 100

                }

                //Обработка одной цифры
            } else {

                // A leading 0 is always replaced; otherwise a digit is appended only below depth
                // digits, e.g. with depth 3, 12 then 7 gives 127 and later digits are ignored.
                if (integerPart == 0 || integerPart.string.length < depth) {

                    integerPart *= 10
                    // newSymbol must be digit text; otherwise toInt throws NumberFormatException.
                    integerPart += newSymbol.toInt()

                }

            }

        }

    }

    fun getText() : String {

        return (if (isStarted) integerPart else defaultValue).string

    }

    fun reset() {

        isStarted = false
        integerPart = 0

    }

    fun getValue() : Int {

        // An entered 0 also returns defaultValue.
        return if (integerPart > 0) integerPart else defaultValue

    }

}
