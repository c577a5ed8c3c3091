/*
 * Prints from property initializers and init blocks in declaration order: first property, first
 * init, second property, then second init.
 */
package com.obvolix.caloriecount.adapter

class TestKotlin(name: String){
    val firstProperty = "First property: $name".also(::println)

    var secondProperty: String

    init {
        println("First init block, which print ${name}")
    }

    init {
        secondProperty = "Second property ${name.length}"
            .also(::println)
    }

    init {
        println("Second init block that prints ${name.length}")
    }
}
