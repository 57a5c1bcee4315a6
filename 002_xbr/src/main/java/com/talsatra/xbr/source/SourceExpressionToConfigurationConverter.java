/*
 * Reads a generated source expression back into a configuration. A null expression, or one equal
 * to the bare prefix, gives a configuration with null uuid and null mappings. Anything else is
 * parsed at design time and must be a single rule call, resolved or not. The uuid comes from the
 * resolved rule, or from the source text when the rule is unresolved. Each keyword argument except
 * the placeholder becomes an InputMapping.
 */
package com.talsatra.xbr.source;

import static com.talsatra.xbr.shared.ExpressionBackedRecordConstants.XBR_GENERATED_EXPRESSION_PREFIX;
import static com.talsatra.xbr.source.SourceConfigurationToExpressionConverter.PLACEHOLDER_RULE_INPUT;

import com.talsatra.xbr.shared.HideFromMetricsFn;
import com.talsatra.xbr.source.model.ExpressionBackedRecordSourceConfiguration;
import com.talsatra.xbr.source.model.InputMapping;
import com.talsatra.xbr.source.model.MappingType;
import com.torneno.core.expr.TalsatraScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.FreeformRule;
import com.torneno.core.expr.tree.FunctionCall;
import com.torneno.core.expr.tree.InvalidFreeformRule;
import com.torneno.core.expr.tree.Literal;
import com.torneno.core.expr.tree.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SourceExpressionToConfigurationConverter {

  public ExpressionBackedRecordSourceConfiguration convertExpressionToSource(String expression, EvalPath evalPath, TalsatraScriptContext context) {
    try {
      // The match is exact, so the prefix plus even whitespace is parsed instead.
      if (expression == null || expression.equals(XBR_GENERATED_EXPRESSION_PREFIX)) {
        return new ExpressionBackedRecordSourceConfiguration(null, null);
      }

      Tree parseTree = ParseFactory.createForDesignTime(expression).getParseTree();

      if (!(parseTree instanceof FreeformRule) && !(parseTree instanceof InvalidFreeformRule)) {
        // Only a single rule call is accepted as a generated expression
        throw new RuntimeException("Generated Expression should use FreeformRule");
      }

      return getExpressionBackedRecordSourceConfiguration(evalPath, context, parseTree);

    } catch (ScriptException se) {
      // Parse failures surface as a RuntimeException with a fixed message.
      throw new RuntimeException("Generated Expression could not be parsed correctly");
    }
  }

  private ExpressionBackedRecordSourceConfiguration getExpressionBackedRecordSourceConfiguration(
      EvalPath evalPath,
      TalsatraScriptContext context,
      Tree parseTree
  ) throws ScriptException {
    Args args;
    String uuid;

    if (parseTree instanceof FreeformRule) {
      FreeformRule rule = (FreeformRule) parseTree;

      args = rule.getArgs();
      // Resolving the rule needs the caller's eval path and context.
      uuid = rule.getRule(evalPath, context).getUuid();
    } else {
      InvalidFreeformRule invalidRule = (InvalidFreeformRule) parseTree;
      args = invalidRule.getArgs();

      // The rule could not be resolved, so the uuid is read from the source token
      uuid = parseTree
          .getSource()
          .getAppended()
          .getFirst()
          .getToken()
          .toString();
    }

    List<InputMapping> inputMappingList = getRuleInputMappings(args);

    return new ExpressionBackedRecordSourceConfiguration(uuid, inputMappingList);
  }

  private List<InputMapping> getRuleInputMappings(Args args) {
    String[] keywords = args.getKeywords();
    Tree[] body = args.getBody();
    List<InputMapping> inputMappings = new ArrayList<>();

    // A call without keyword arguments gives an empty list.
    if (keywords == null) {
      return inputMappings;
    }

    for (int i = 0; i < keywords.length; i++) {
      String keyword = keywords[i];

      // Skipping it turns the no-mapping form #"u"(placeholder:fn!null()) back into an empty list.
      if (isPlaceholder(keyword)) {
        continue;
      }

      // body[i] is assumed to hold the argument for keywords[i].
      Tree tree = body[i];
      InputMapping inputMapping = getInputMapping(tree, keyword);

      inputMappings.add(inputMapping);
    }

    return inputMappings;
  }

  private boolean isPlaceholder(String keyword) {
    return keyword.equalsIgnoreCase(PLACEHOLDER_RULE_INPUT);
  }

  private InputMapping getInputMapping(Tree tree, String keyword) {
    // A plain variable argument becomes a VARIABLE mapping built from the variable's id text and
    // the keyword.
    if (tree instanceof Variable) {
      return new InputMapping(
          tree.getId().toString(true),
          null,
          MappingType.VARIABLE,
          keyword
      );

    } else if (tree instanceof FreeformRule) {
      // A nested rule call is read as a filter lookup. Its "uuid" keyword argument gives the
      // filter uuid.
      FreeformRule rule = (FreeformRule) tree;
      String[] ruleKeywords = rule.getKeywords();
      int uuidIndex = Arrays.asList(ruleKeywords).indexOf("uuid");
      if (uuidIndex == -1) {
        throw new IllegalStateException("Generated expression missing uuid for filter: " + tree);
      }

      Tree body = tree.getBody()[uuidIndex];

      // The uuid argument must be a string literal; anything else is rejected.
      if (isNotLiteral(body)) {
        throw new RuntimeException("Unexpected value for generated expression body: " + body);
      }

      Literal uuid = (Literal) body;

      return new InputMapping(
          null,
          (String) uuid.getValue().getValue(),
          MappingType.FILTER,
          keyword
      );

    } else if (HideFromMetricsFn.FN_ID.equals(tree.getId())) {
      return getInputMapping(tree.getBody()[0], keyword);
    } else if (tree instanceof FunctionCall && new Id(Domain.FN, "null").equals(tree.getId())) {
      // An EMPTY mapping is written as fn!null().
      return new InputMapping(null, null, MappingType.EMPTY, keyword);
    } else {
      // Any other argument form, such as a literal or another function call, fails.
      throw new IllegalStateException("Arguments other than rsp! variables are not currently supported");
    }
  }

  /**
   * True for non-literals and for literals whose type is not STRING.
   */
  private boolean isNotLiteral(Tree body) {
    return !(body instanceof Literal) || !Type.STRING.equals(((Literal) body).getValue().getType());
  }

}
