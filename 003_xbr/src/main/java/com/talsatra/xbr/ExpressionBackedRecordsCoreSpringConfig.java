/*
 * Spring configuration that exposes an ExpressionSourceRuleService bean by wrapping whatever
 * ExpressionRuleService the context provides in an ExpressionSourceRuleServiceAdapter.
 */
package com.talsatra.xbr;

import com.torneno.rules.expressions.ExpressionRuleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ExpressionBackedRecordsCoreSpringConfig {

    /**
     * Optional injection: when no such bean exists the field stays null, and that null is passed
     * to the adapter as is.
     */
    @Autowired(required = false)
    ExpressionRuleService expressionRuleService;

    @Bean
    public ExpressionSourceRuleService expressionSourceRuleService() {
        return new ExpressionSourceRuleServiceAdapter(expressionRuleService);
    }

}
