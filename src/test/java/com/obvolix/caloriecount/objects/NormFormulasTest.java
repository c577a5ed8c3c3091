/*
 * Runs under Robolectric so the norm formulas read a real user profile from the working user
 * database. setUp writes the birthday, height, current weight and final weight into
 * PreferencesTable before each test. A User built from that table is then passed to
 * MifflinFormula, PfcBalanceFormula and Norm. The tests follow calories from the profile into
 * grams and percents, and back again when Norm switches formulas.
 */
package com.obvolix.caloriecount.objects;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.database.user.table.singleton.PreferencesTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Daily norm formulas (Mifflin, PFC balance) and the norm's gram/percent arithmetic, through the user's stored profile. */
@RunWith(RobolectricTestRunner.class)
public class NormFormulasTest {

  /**
   * Each test may change this profile before building a User. A User built afterwards sees those
   * changes.
   */
  private PreferencesTable preferences;

  @Before
  public void setUp() {
    SingletonUserDatabase database = SingletonUserDatabase.Companion.getWorkInstance(RuntimeEnvironment.getApplication());
    preferences = new PreferencesTable(database);
    // 1 January, 30 years ago: the age is 30 whatever today's date is.
    int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
    // The birthday is written as day.month.year text.
    preferences.setBirthday("01.01." + year);
    preferences.setUserHeight(165);
    preferences.setUserWeight(60.0);
    preferences.setFinalUserWeight(55.0);
  }

  @Test
  public void mifflinGivesBasalEnergyPlusFivePercent() {
    preferences.setGenderId(User.female);
    // The result 1386.26 gives 1386, and the male case at 1560.56 gives 1560, so the calories are
    // cut down and not rounded.
    User woman = new User(preferences);
    assertEquals(30, woman.getAge());
    // 10*60 + 6.25*165 - 5*30 - 161 = 1320.25, *1.05 = 1386.26
    assertEquals(1386, new MifflinFormula().calculateCalorie(woman));

    preferences.setGenderId(User.male);
    User man = new User(preferences);
    // 10*60 + 6.25*165 - 5*30 + 5 = 1486.25, *1.05 = 1560.56
    assertEquals(1560, new MifflinFormula().calculateCalorie(man));

    MifflinFormula mifflin = new MifflinFormula();
    // A fresh Mifflin formula's default protein, fat and carb percents add up to 100.
    assertEquals(100.0, mifflin.getProtein() + mifflin.getFat() + mifflin.getUglevod(), 0.0);
  }

  @Test
  public void pfcBalanceCountsGramsPerKgOfTheChosenWeight() {
    preferences.setUserWeight(70.0);
    User user = new User(preferences);
    PfcBalanceFormula pfc = new PfcBalanceFormula();
    pfc.setWeightType(PfcBalanceFormula.weightTypeCurrent);
    // 1 g/kg protein, 1 g/kg fat, 2 g/kg carbs of 70 kg: 280 + 630 + 560 kcal
    assertEquals(1470, pfc.calculateCalorie(user));
    // Each percent is that nutrient's calories over the 1470 total, for example protein 100 * 280
    // / 1470.
    assertEquals(100.0 * 280 / 1470, pfc.getProteinCaloriePercent(user), 1e-9);
    assertEquals(100.0 * 630 / 1470, pfc.getFatCaloriePercent(user), 1e-9);
    assertEquals(100.0 * 560 / 1470, pfc.getUglevodCaloriePercent(user), 1e-9);
    // 2 g/kg of carbs at 70 kg gives 140 g.
    assertEquals(140.0, pfc.getUglevodWeight(user), 1e-9);

    // the final weight (55 kg) is used otherwise
    pfc.setWeightType(PfcBalanceFormula.weightTypeFinal);
    // At 55 kg this is 55 * (4 + 9 + 8) = 1155 kcal, where 8 is 2 g/kg of carbs at 4 kcal a gram.
    assertEquals((int) (55 * (4 + 9 + 8)), pfc.calculateCalorie(user));
    assertEquals(55.0, pfc.getProteinWeight(user), 1e-9);
  }

  @Test
  public void normTurnsPercentsIntoGramsAndSwitchesFormulas() {
    Norm norm = new Norm();
    norm.setCalorie(2000);
    norm.setProteinPercent(20f);
    norm.setFatPercent(30f);
    norm.setUglevodPercent(50f);
    assertEquals(400.0, norm.getNutrientCalorie(20.0), 1e-9);
    // 20% of 2000 kcal is 400 kcal, and at the protein energy of 4 kcal a gram that is 100 g.
    assertEquals(100f, norm.getNutrientWeight(2000f, 20f, norm.getProteinEnergy()), 1e-4f);
    // 30% of 2000 kcal is 600 kcal, and at 9 kcal a gram that is about 66.67 g.
    assertEquals(66.666f, norm.getNutrientWeight(2000f, 30f, norm.getFatEnergy()), 1e-2f);

    // Mifflin keeps the norm's own calories and percents
    norm.setFormulaType(Norm.mifflinFormula);
    // Copies the norm's calories and percents into its Mifflin formula, which the next two asserts
    // read back.
    norm.packMifflinFormula();
    assertEquals(2000, norm.getMifflinFormula().getCalorie());
    assertEquals(20.0, norm.getMifflinFormula().getProtein(), 1e-6);

    // PFC balance turns 2000 kcal at 20/30/50 into grams per kg, and back to the same calories
    preferences.setUserWeight(70.0);
    User user = new User(preferences);
    norm.getPfcBalanceFormula().setWeightType(PfcBalanceFormula.weightTypeCurrent);
    norm.setFormulaType(Norm.pfcBalanceFormula);
    norm.packFormula(user);
    // The 20% protein share is 400 kcal, which is 100 g, or about 1.43 g per kg at 70 kg.
    assertEquals(2000.0 * 20 / 100 / 70 / 4, norm.getPfcBalanceFormula().getProtein(), 1e-9);
    // Switching back recomputes calories and percents from the grams per kg just packed. The round
    // trip should land within rounding of 2000 kcal and 20/30%.
    norm.switchFormula(user);
    assertEquals(2000, norm.getCalorie(), 1);
    assertEquals(20f, norm.getProteinPercent(), 0.01f);
    assertEquals(30f, norm.getFatPercent(), 0.01f);
  }
}
