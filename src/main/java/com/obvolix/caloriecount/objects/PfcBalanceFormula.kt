/*
 * Computes a calorie target and a macro split from per-unit-weight gram factors. Protein, fat and
 * uglevod are each multiplied by the user's current or final weight, chosen by weightType, and
 * then weighted by 4, 9 and 4. The init block sets the defaults 1, 1 and 2 and the Norm type. Each
 * percent method divides its own term by the same total that calculateCalorie sums.
 */
package com.obvolix.caloriecount.objects

class PfcBalanceFormula: Formula() {

	companion object{
		const val weightTypeCurrent = 0
		const val weightTypeFinal = 1
	}

	init{
		type = Norm.pfcBalanceFormula
		protein = 1.0
		fat = 1.0
		uglevod = 2.0
	}

	/**
	 * The result is truncated toward zero; with the defaults and a weight of 70, the sum is 280 +
	 * 630 + 560 = 1470.
	 */
	fun calculateCalorie(user: User): Int{
		return if ( weightType == weightTypeCurrent ){
			(protein * 4 * user.weight + 9 * fat * user.weight + 4 * uglevod * user.weight).toInt()
		}else{
			(protein * 4 * user.finalWeight.toFloat() + 9 * fat * user.finalWeight.toFloat() + 4 * uglevod * user.finalWeight.toFloat()).toInt()
		}
	}
	
	fun getProteinCaloriePercent(user: User): Double{
		val weightAsDouble: Double =
			if ( weightType == weightTypeCurrent ){
				user.weight.toDouble()
			}else{
				user.finalWeight.toFloat().toDouble()
			}
		// Weight cancels out, so with the defaults the three percents are 19.05, 42.86 and 38.10;
		// a weight of 0 gives 0/0, which is NaN.
		return 100 * protein * 4 * weightAsDouble / (protein * 4 * weightAsDouble + 9 * fat * weightAsDouble + 4 * uglevod * weightAsDouble)
	}

	fun getFatCaloriePercent(user: User): Double{
		val weightAsDouble: Double =
			if ( weightType == weightTypeCurrent ){
				user.weight.toDouble()
			}else{
				user.finalWeight.toFloat().toDouble()
			}
		return 100 * fat * 9 * weightAsDouble / (protein * 4 * weightAsDouble + 9 * fat * weightAsDouble + 4 * uglevod * weightAsDouble)
	}

	fun getUglevodCaloriePercent(user: User): Double{
		val weightAsDouble: Double =
			if ( weightType == weightTypeCurrent ){
				user.weight.toDouble()
			}else{
				user.finalWeight.toFloat().toDouble()
			}
		return 100 * uglevod * 4 * weightAsDouble / (protein * 4 * weightAsDouble + 9 * fat * weightAsDouble + 4 * uglevod * weightAsDouble)
	}

	fun getUsingCurrentWeight(): Boolean{

		return weightType == weightTypeCurrent
	}

	fun getProteinWeight(user: User): Double{
		return selectUserWeight(user) * protein
	}

	fun getFatWeight(user: User): Double{
		return selectUserWeight(user) * fat
	}

	fun getUglevodWeight(user: User): Double{
		return selectUserWeight(user) * uglevod
	}

	fun selectUserWeight(user: User): Double{
		return if ( weightType == weightTypeCurrent ) user.weight.toDouble() else user.finalWeight
	}
}
