/*
 * Checks the name cleaning used for search, both through Localizer directly and through Product,
 * which keeps a display name and a separate cleaned, lower-case search name.
 */
package com.obvolix.caloriecount.objects;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Search names are cleaned the same way when stored and when typed. */
public class LocalizerTest {

  @Test
  public void cleanDropsMarksRepeatsAndApostrophes() {
    assertEquals("Creme brule", Localizer.clean("Crème brûlée"));
    assertEquals("lodz", Localizer.clean("łódź"));
    // Repeated letters collapse into one, so the double f and double e of coffee each become one
    // letter.
    assertEquals("cofe", Localizer.clean("coffee"));
    assertEquals("aa", Localizer.clean("a'a"));
    // The leading double space collapses and is dropped, leaving only the letter.
    assertEquals("x", Localizer.replaceDuplicates("  x"));
  }

  @Test
  public void productNameKeepsACleanLowerCaseSearchName() {
    Product product = new Product();
    product.setName("  Café Crème ");
    assertEquals("Café Crème", product.getName());
    // The stored name is trimmed but keeps its accents, while the search name is cleaned and
    // lower-cased.
    assertEquals("cafe creme", product.getLowerCaseName());
  }
}
