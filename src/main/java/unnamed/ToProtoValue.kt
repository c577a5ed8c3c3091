/*
 * Turns a RuleEvaluation into a protobuf Value holding a Struct. The algorithm's name, weight and
 * threshold are nested under "algorithm", next to the result and duration. The companion instance
 * is one shared object with no state.
 */
package unnamed

import com.explorestack.protobuf.Struct
import com.explorestack.protobuf.Value

public class ToProtoValue : (RuleEvaluation) -> Value {
    override fun invoke(ruleEvaluation: RuleEvaluation): Value {
        val algorithmBuilder = Struct.newBuilder()
        // The name comes from the kind enum's name, so renaming an enum constant changes the
        // output.
        algorithmBuilder.putFields("name", Value.newBuilder().setStringValue(ruleEvaluation.config.kind.name).build())
        algorithmBuilder.putNumber("weight", ruleEvaluation.config.weight)
        algorithmBuilder.putNumber("threshold", ruleEvaluation.config.threshold)
        val algorithmProto = algorithmBuilder.build()

        val ruleEvaluationProto = Struct.newBuilder()
        ruleEvaluationProto.putFields("algorithm", Value.newBuilder().setStructValue(algorithmProto).build())
        // The pass flag is stored as the number 1 or 0 rather than as a bool value.
        ruleEvaluationProto.putNumber("result", if (ruleEvaluation.passed) 1 else 0)
        ruleEvaluationProto.putNumber("duration", ruleEvaluation.duration)

        return Value.newBuilder().setStructValue(ruleEvaluationProto).build()!!
    }

    companion object {
        val instance = ToProtoValue()
    }
}
