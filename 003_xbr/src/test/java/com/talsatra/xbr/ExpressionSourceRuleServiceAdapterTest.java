/*
 * Each test starts a fresh Spring context from the core configuration and a rule store the test
 * class owns. It checks the service bean's rule inputs and display names against saved rule
 * definitions, the built-in source rule of a system record type, and unknown UUIDs.
 */
package com.talsatra.xbr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.record.KnownRecordType;
import com.torneno.rules.expressions.ExpressionRuleService;
import com.torneno.type.cdt.RuleDefinition;
import com.torneno.type.cdt.RuleInput;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class ExpressionSourceRuleServiceAdapterTest {
  private final ExpressionRuleService rules = new ExpressionRuleService();
  private AnnotationConfigApplicationContext spring;
  private ExpressionSourceRuleService service;

  @BeforeEach
  void start() {
    spring = new AnnotationConfigApplicationContext();
    // Tests save rules after startup, and the service still sees them, so it reads the store when
    // called.
    spring.registerBean(ExpressionRuleService.class, () -> rules);
    spring.register(ExpressionBackedRecordsCoreSpringConfig.class);
    spring.refresh();
    service = spring.getBean(ExpressionSourceRuleService.class);
  }

  @AfterEach
  void stop() {
    // Closing after each test keeps one context alive at a time.
    spring.close();
  }

  @Test
  void listsRuleInputs() {
    // RuleInput takes the name, type id, multiple flag and id, as the assertions below read them
    // back.
    rules.save(new RuleDefinition("r1", "Orders", List.of(
        new RuleInput("batchSize", 1L, false, "11"),
        new RuleInput("regions", 3L, true, "12"))));

    List<ExpressionSourceRuleInput> inputs = service.getRuleInputs("r1");

    // Inputs come back in definition order with every field copied.
    assertEquals(2, inputs.size());
    assertEquals("batchSize", inputs.get(0).getName());
    assertEquals(1L, inputs.get(0).getTypeId());
    assertEquals(false, inputs.get(0).isMultiple());
    assertEquals("11", inputs.get(0).getId());
    assertEquals("regions", inputs.get(1).getName());
    assertEquals(3L, inputs.get(1).getTypeId());
    assertEquals(true, inputs.get(1).isMultiple());
    assertEquals("12", inputs.get(1).getId());
  }

  @Test
  void ruleWithoutInputsGivesEmptyList() {
    // A null input list and an empty one both give an empty list.
    rules.save(new RuleDefinition("none", "No inputs", null));
    rules.save(new RuleDefinition("empty", "Empty inputs", List.of()));

    assertTrue(service.getRuleInputs("none").isEmpty());
    assertTrue(service.getRuleInputs("empty").isEmpty());
  }

  @Test
  void systemRecordTypeSourceRuleGivesBatchNumber() {
    // The GROUP record type's source UUID needs no saved rule and gives one single-valued input,
    // batchNumber.
    List<ExpressionSourceRuleInput> inputs = service.getRuleInputs(KnownRecordType.GROUP.getSourceExprUuid());

    assertEquals(1, inputs.size());
    assertEquals("batchNumber", inputs.get(0).getName());
    assertEquals(false, inputs.get(0).isMultiple());
  }

  @Test
  void givesRuleDisplayName() {
    rules.save(new RuleDefinition("r1", "Orders", List.of()));

    assertEquals("Orders", service.getRuleDisplayName("r1"));
  }

  @Test
  void unknownRuleFailsNamingUuid() {
    // Both methods throw for an unknown UUID, with the UUID in the message.
    RuntimeException inputs = assertThrows(RuntimeException.class, () -> service.getRuleInputs("missing-uuid"));
    assertTrue(inputs.getMessage().contains("missing-uuid"));
    RuntimeException name = assertThrows(RuntimeException.class, () -> service.getRuleDisplayName("missing-uuid"));
    assertTrue(name.getMessage().contains("missing-uuid"));
  }
}
